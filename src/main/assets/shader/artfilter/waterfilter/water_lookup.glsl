// Watercolour paper: the paper image in inputImageTexture2 shifts the sampling a little and its grain darkens
// the colour where the paint would pool.
precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;

void main()
{
    vec3 paper = texture2D(inputImageTexture2, textureCoordinate).rgb;
    vec2 shift = (paper.rg - 0.5) * 0.006;
    vec4 color = texture2D(inputImageTexture, textureCoordinate + shift);
    float grain = dot(paper, vec3(0.333));
    vec3 rgb = color.rgb * mix(0.85, 1.0, grain);
    gl_FragColor = vec4(rgb, color.a);
}
