// Unsharp mask: adds u_Intensity times the difference to a box blur of radius blur_size (at most 3 steps of
// 1/512), where that difference is larger than u_Threshold.
precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float u_Intensity;
uniform float u_Threshold;
uniform int blur_size;

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec3 sum = vec3(0.0);
    float count = 0.0;
    for (int x = -3; x <= 3; x++) {
        for (int y = -3; y <= 3; y++) {
            if (x < -blur_size || x > blur_size || y < -blur_size || y > blur_size) continue;
            sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) / 512.0).rgb;
            count += 1.0;
        }
    }
    vec3 diff = color.rgb - sum / count;
    vec3 amount = step(u_Threshold, abs(diff)) * diff * u_Intensity;
    gl_FragColor = vec4(clamp(color.rgb + amount, 0.0, 1.0), color.a);
}
