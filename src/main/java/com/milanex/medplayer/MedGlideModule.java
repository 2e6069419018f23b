package com.milanex.medplayer;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Lets Glide's annotation processor generate GlideApp, which AdapterVid loads thumbnails with.
 */
@GlideModule
public final class MedGlideModule extends AppGlideModule {
}
