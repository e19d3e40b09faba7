// Stand-in for com.mojang.blaze3d.vertex.PoseStack: the renderer's matrix stack.
package com.mojang.blaze3d.vertex;

/** A matrix stack; the project only names the type. */
public class PoseStack {
}
