/*
 * Tone-maps each pixel by its luminance, then pushes the colour 20% further from grey and clamps
 * the result to 0..1. HDR_FUNCTION is package-visible so the external-texture variant builds the
 * same curve.
 */
package com.miritix.camera.android.filter.core;

/**
 * HDR 效果: 提亮暗部, 压低高光, 并略微增加饱和度
 */
public class GPUImageHDRFilter extends GPUImageFilter {
    /**
     * Example: luminance 0.25 maps to about 0.235. The shadow lift, which fades out completely by
     * luminance 0.5, then raises it to about 0.257. The colour is scaled by that ratio, and max(…,
     * 0.001) avoids dividing by zero on black.
     */
    static final String HDR_FUNCTION = "" +
            "lowp vec3 hdr(lowp vec3 color)\n" +
            "{\n" +
            "    mediump float luminance = dot(color, vec3(0.2125, 0.7154, 0.0721));\n" +
            "    mediump float mapped = luminance * (1.0 + luminance / 1.44) / (1.0 + luminance);\n" +
            "    mediump float lifted = mapped + 0.25 * (1.0 - mapped) * (1.0 - smoothstep(0.0, 0.5, luminance)) * mapped;\n" +
            "    mediump vec3 toned = color * (lifted / max(luminance, 0.001));\n" +
            "    mediump float gray = dot(toned, vec3(0.2125, 0.7154, 0.0721));\n" +
            "    return clamp(mix(vec3(gray), toned, 1.2), 0.0, 1.0);\n" +
            "}\n";

    public static final String HDR_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            HDR_FUNCTION +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(hdr(color.rgb), color.a);\n" +
            "}";

    public GPUImageHDRFilter() {
        super(NO_FILTER_VERTEX_SHADER, HDR_FRAGMENT_SHADER);
    }
}
