/*
 * Configures Glide for the whole app: it turns off reading Glide modules from the manifest and
 * keeps cached images in a 300 MB disk cache named image_cache in external cache storage.
 */
package com.lorvinex.taogg.app.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

import org.jetbrains.annotations.Nullable;

@GlideModule
public final class TaoggGlideModule extends AppGlideModule {
  @Override
  public boolean isManifestParsingEnabled() {
    return false;
  }

  @Override
  public void applyOptions(@Nullable Context context, @Nullable GlideBuilder builder) {
    super.applyOptions(context, builder);
    // Replaces Glide's default disk cache after the superclass has applied its own options.
    builder.setDiskCache(
            new ExternalCacheDiskCacheFactory(context, "image_cache", 300 * 1024 * 1024 /* 300MB */)
    );
  }
}
