// Stand-in for the FaceUnity entity describing one AR sticker bundle (name, icon, bundle path,
// max faces, effect type, description). Only FURenderer would read it, and its stand-in draws no
// sticker, so nothing is kept.
package com.miritix.camera.faceunity.entity;

public class Effect {

    public Effect(String name, int iconId, String bundlePath, int maxFace, int effectType, int description) {
    }
}
