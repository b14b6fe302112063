// Kuwahara smoothing (four square sectors, radius u_Radius pixels, at most 4 samples a side, u_Spacing pixels
// apart): each pixel takes the mean of the sector with the least variance, which flattens areas and keeps edges.
precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 u_Size;
uniform float u_Radius;
uniform float u_Spacing;

void main()
{
    vec2 texel = max(u_Spacing, 1.0) / u_Size;
    float radius = clamp(u_Radius, 1.0, 4.0);
    vec3 m[4];
    vec3 s[4];
    for (int k = 0; k < 4; k++) {
        m[k] = vec3(0.0);
        s[k] = vec3(0.0);
    }
    float n = 0.0;
    for (int i = 0; i <= 4; i++) {
        for (int j = 0; j <= 4; j++) {
            if (float(i) > radius || float(j) > radius) continue;
            vec2 d = vec2(float(i), float(j)) * texel;
            vec3 c0 = texture2D(inputImageTexture, textureCoordinate + vec2(-d.x, -d.y)).rgb;
            vec3 c1 = texture2D(inputImageTexture, textureCoordinate + vec2(d.x, -d.y)).rgb;
            vec3 c2 = texture2D(inputImageTexture, textureCoordinate + vec2(-d.x, d.y)).rgb;
            vec3 c3 = texture2D(inputImageTexture, textureCoordinate + vec2(d.x, d.y)).rgb;
            m[0] += c0; s[0] += c0 * c0;
            m[1] += c1; s[1] += c1 * c1;
            m[2] += c2; s[2] += c2 * c2;
            m[3] += c3; s[3] += c3 * c3;
            n += 1.0;
        }
    }
    vec3 result = vec3(0.0);
    float best = 1e6;
    for (int k = 0; k < 4; k++) {
        vec3 mean = m[k] / n;
        vec3 v = abs(s[k] / n - mean * mean);
        float sigma = v.r + v.g + v.b;
        if (sigma < best) {
            best = sigma;
            result = mean;
        }
    }
    gl_FragColor = vec4(result, texture2D(inputImageTexture, textureCoordinate).a);
}
