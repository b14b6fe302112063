// Colour lookup in a 512x512 table of 8x8 tiles (64 blue levels), then saturation, contrast and brightness.
precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float u_Saturation;
uniform float u_Contrast;
uniform float u_Brightness;

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float blue = color.b * 63.0;
    vec2 quad1 = vec2(mod(floor(blue), 8.0), floor(floor(blue) / 8.0));
    vec2 quad2 = vec2(mod(ceil(blue), 8.0), floor(ceil(blue) / 8.0));
    vec2 inner = 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;
    vec4 new1 = texture2D(inputImageTexture2, quad1 * 0.125 + inner);
    vec4 new2 = texture2D(inputImageTexture2, quad2 * 0.125 + inner);
    vec3 rgb = mix(new1.rgb, new2.rgb, fract(blue));
    float lum = dot(rgb, vec3(0.2125, 0.7154, 0.0721));
    rgb = mix(vec3(lum), rgb, u_Saturation);
    rgb = (rgb - 0.5) * u_Contrast + 0.5 + u_Brightness;
    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);
}
