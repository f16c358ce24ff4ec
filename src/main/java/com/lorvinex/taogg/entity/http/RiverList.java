/*
 * Response body whose public data field holds a list of River entries.
 */
package com.lorvinex.taogg.entity.http;

import com.lorvinex.taogg.entity.River;

import java.util.List;

public class RiverList extends HttpEntity.DataBody {
    public List<River> data;
}
