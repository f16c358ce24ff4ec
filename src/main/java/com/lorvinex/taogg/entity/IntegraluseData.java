/*
 * Wraps a response whose d holds a link string and a LunchDialogData named reward_dialog, both
 * read through getD() and its getters. d stays null until set, so callers check it before reading
 * either field.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

public class IntegraluseData extends BaseEntity {

    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    public static class D {

        String link;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        LunchDialogData reward_dialog;

        public LunchDialogData getReward_dialog() {
            return reward_dialog;
        }

        public void setReward_dialog(LunchDialogData reward_dialog) {
            this.reward_dialog = reward_dialog;
        }
    }
}
