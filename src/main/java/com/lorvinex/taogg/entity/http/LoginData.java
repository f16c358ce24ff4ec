/*
 * Response body type that adds no fields beyond the shared data body base.
 */
package com.lorvinex.taogg.entity.http;

public class LoginData extends HttpEntity.DataBody {
}
