/*
 * Serializable category node whose subs list nests child Categories, forming a tree.
 */
package com.lorvinex.taogg.entity;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {
    public String name;
    public int cat;
    public List<Category> subs;
    public int isMore;
    public String pic;
    public int id;
}
