/**
 * Makes declarations in this mixin package non-null by default.
 */
@NullMarked
package dev.garnomex.lib.v2.rendering.mixins.preview;

import org.jspecify.annotations.NullMarked;
