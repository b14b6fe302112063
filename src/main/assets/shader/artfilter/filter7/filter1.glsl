// Saturation and brightness, for the comic colours.
precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float u_Saturation;
uniform float u_Brightness;

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float lum = dot(color.rgb, vec3(0.2125, 0.7154, 0.0721));
    vec3 rgb = mix(vec3(lum), color.rgb, u_Saturation) + u_Brightness;
    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);
}
