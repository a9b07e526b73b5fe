/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Dialog;

public class ExitDialog {}
