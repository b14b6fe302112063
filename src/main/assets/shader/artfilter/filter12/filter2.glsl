// Flow sharpening: an unsharp mask whose blur runs along the local edge direction (blur_size steps of 1/512 each
// way, at most 4), so strokes are drawn out along the edges. u_Threshold and u_Intensity as in the unsharp mask.
precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float u_Intensity;
uniform float u_Threshold;
uniform int blur_size;

void main()
{
    vec2 texel = vec2(1.0 / 512.0);
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float l = dot(texture2D(inputImageTexture, textureCoordinate - vec2(texel.x, 0.0)).rgb, vec3(0.333));
    float r = dot(texture2D(inputImageTexture, textureCoordinate + vec2(texel.x, 0.0)).rgb, vec3(0.333));
    float t = dot(texture2D(inputImageTexture, textureCoordinate - vec2(0.0, texel.y)).rgb, vec3(0.333));
    float b = dot(texture2D(inputImageTexture, textureCoordinate + vec2(0.0, texel.y)).rgb, vec3(0.333));
    vec2 grad = vec2(r - l, b - t);
    vec2 dir = length(grad) > 0.0001 ? normalize(vec2(-grad.y, grad.x)) : vec2(1.0, 0.0);
    vec3 sum = color.rgb;
    float count = 1.0;
    for (int i = 1; i <= 4; i++) {
        if (i > blur_size) continue;
        sum += texture2D(inputImageTexture, textureCoordinate + dir * texel * float(i)).rgb;
        sum += texture2D(inputImageTexture, textureCoordinate - dir * texel * float(i)).rgb;
        count += 2.0;
    }
    vec3 diff = color.rgb - sum / count;
    vec3 amount = step(u_Threshold, abs(diff)) * diff * u_Intensity;
    gl_FragColor = vec4(clamp(color.rgb + amount, 0.0, 1.0), color.a);
}
