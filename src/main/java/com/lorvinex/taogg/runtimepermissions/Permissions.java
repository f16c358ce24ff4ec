/*
 * Three outcomes for a permission lookup: granted, denied, or not found.
 */
package com.lorvinex.taogg.runtimepermissions;

enum Permissions { GRANTED, DENIED, NOT_FOUND }
