// Stand-in for net.minecraft.util.Prediction: whether the client predicts an inventory change.
package net.minecraft.util;

/** Who applies an inventory change first. */
public enum Prediction {
    SERVER_ONLY
}
