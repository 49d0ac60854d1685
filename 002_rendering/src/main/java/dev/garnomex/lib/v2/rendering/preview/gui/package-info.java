/**
 * Makes declarations in the preview GUI package non-null by default.
 */
@NullMarked
package dev.garnomex.lib.v2.rendering.preview.gui;

import org.jspecify.annotations.NullMarked;
