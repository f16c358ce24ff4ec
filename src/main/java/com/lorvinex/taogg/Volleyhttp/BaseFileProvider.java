package com.lorvinex.taogg.Volleyhttp;

import android.support.v4.content.FileProvider;

/**
 * desc:继承FileProvider的子类
 */
public class BaseFileProvider extends FileProvider {}
