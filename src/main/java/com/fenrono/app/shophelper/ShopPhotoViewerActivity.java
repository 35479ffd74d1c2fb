package com.fenrono.app.shophelper;

import com.fenrono.app.bloghelper.PhotoViewerActivity;

/**
 * Full-screen pager of a product's images: the blog's photo viewer, opened with "imageUrl" and
 * "currentPhotoIndex" (no captions or videos).
 */
public class ShopPhotoViewerActivity extends PhotoViewerActivity {
}
