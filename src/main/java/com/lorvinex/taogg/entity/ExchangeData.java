/*
 * Response holder whose D carries an int amount and an int expire_at, each behind a getter and
 * setter, with d itself reached through getD and setD.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

public class ExchangeData  extends BaseEntity {


    public static class D {
        int amount;
        int expire_at;

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getExpire_at() {
            return expire_at;
        }

        public void setExpire_at(int expire_at) {
            this.expire_at = expire_at;
        }
    }

    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }
}
