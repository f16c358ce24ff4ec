package com.lorvinex.taogg.Volleyhttp;

import androidx.core.content.FileProvider;

/**
 * desc:继承FileProvider的子类
 */
public class BaseFileProvider extends FileProvider {}
