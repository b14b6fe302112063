// Gradient map: the pixel's brightness (shifted by u_Brightness) picks a colour along the middle row of the
// palette image in inputImageTexture2.
precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float u_Brightness;

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float lum = clamp(dot(color.rgb, vec3(0.299, 0.587, 0.114)) + u_Brightness, 0.0, 1.0);
    vec3 mapped = texture2D(inputImageTexture2, vec2(lum, 0.5)).rgb;
    gl_FragColor = vec4(mapped, color.a);
}
