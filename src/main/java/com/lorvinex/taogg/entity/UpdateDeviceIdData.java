/*
 * Response model whose payload d holds a LunchDialogData object and a sess_key string, both
 * package-private and reached through getters and setters.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

public class UpdateDeviceIdData extends BaseEntity {
    /**
     * Code outside this package reads the payload only through getD, which returns null until the
     * payload is set.
     */
    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    public static class D{
        LunchDialogData lunch_dialog;
        String sess_key;

        public LunchDialogData getLunch_dialog() {
            return lunch_dialog;
        }

        public void setLunch_dialog(LunchDialogData lunch_dialog) {
            this.lunch_dialog = lunch_dialog;
        }

        public String getSess_key() {
            return sess_key;
        }

        public void setSess_key(String sess_key) {
            this.sess_key = sess_key;
        }
    }


}
