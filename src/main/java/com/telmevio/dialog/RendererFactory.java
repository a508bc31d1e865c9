/*
 * Maps an int render style to a new Renderer on each call. FLOWER (0) is the only style; any other
 * value throws IllegalArgumentException.
 */
package com.telmevio.dialog;

import com.color.picker.renderer.FlowerRenderer;
import com.color.picker.renderer.Renderer;

/**
 * Turns a render style into the renderer that draws the wheel.
 */
public final class RendererFactory {
	public static final int FLOWER = 0;

	public static Renderer createRenderer(int renderType) {
		if (renderType == FLOWER) {
			return new FlowerRenderer();
		}
		throw new IllegalArgumentException("Unknown render style " + renderType);
	}
}
