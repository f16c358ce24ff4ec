/*
 * Extends HttpEntity.DataBody with an int amount and a long expire_at.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.entity.http.HttpEntity;

public class Card extends HttpEntity.DataBody {
    public int amount;
    public long expire_at;
}
