/*
 * Response holder whose d is a whole DynamicConfig object.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

public class ConfigData extends BaseEntity {
    public DynamicConfig d;
}
