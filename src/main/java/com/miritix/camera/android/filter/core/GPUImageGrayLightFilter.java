/*
 * Turns each pixel into a grey of its weighted luminance L, then brightens it as 1 - (1 - L)^2 and
 * keeps the alpha. Example: L 0.5 becomes 0.75, while 0 and 1 stay where they are, so dark tones
 * gain the most.
 */
package com.miritix.camera.android.filter.core;

/**
 * 灰度提亮: 转为亮度灰度图并提亮暗部, 作为染色 (柔光混合) 的底图
 */
public class GPUImageGrayLightFilter extends GPUImageFilter {
    public static final String GRAY_LIGHT_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " \n" +
            " const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     lowp float luminance = dot(textureColor.rgb, luminanceWeighting);\n" +
            "     lowp float light = 1.0 - (1.0 - luminance) * (1.0 - luminance);\n" +
            "     gl_FragColor = vec4(vec3(light), textureColor.w);\n" +
            " }";

    public GPUImageGrayLightFilter() {
        // Uses the shared pass-through vertex shader; only the fragment step is its own.
        super(NO_FILTER_VERTEX_SHADER, GRAY_LIGHT_FRAGMENT_SHADER);
    }
}
