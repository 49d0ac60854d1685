/**
 * Makes declarations in the preview package non-null by default.
 */
@NullMarked
package dev.garnomex.lib.v2.rendering.preview;

import org.jspecify.annotations.NullMarked;
