/*
 * Provides the base for the scripted animations. init loads the scene texture, snapshots the four
 * players into avatarList, clears the private World and starts a fade-in. endAnimation copies the
 * players back and notifies the AnimationListener. Subclasses call super.update first, which
 * resets lights and sprites, steps the fade and handles back, and then run their own script. Fade
 * state, aiState and the listener are static, so every instance shares them.
 */
package com.galsaria.dungeon2.animations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2.FX;
import com.galsaria.dungeon2.GUI;
import com.galsaria.dungeon2.GUIListener;
import com.galsaria.dungeon2.Globals;
import com.galsaria.dungeon2.Player;
import com.galsaria.dungeon2.Render;
import com.galsaria.dungeon2.Spriter;
import com.galsaria.dungeon2.World;
import com.galsaria.utils.Light;

public class CoreAnimation {
    Texture mySprite;
    /**
     * Player snapshots taken in init and written back by endAnimation.
     */
    public static Player[] avatarList = new Player[4];
    public static boolean showSkip;

    public static final int aiStart = 0;

    /**
     * Shared script state; subclasses define their own values between aiStart and aiEnd.
     */
    public static int aiState = aiStart;

    public static final int aiEnd = 999;

    public static final int animationIntro = 1;
    public static final int animationGameOver = 2;
    public static final int animationTeleporter = 3;
    public static final int animationArenaRoom = 4;
    public static final int animationKingLoot = 5;
    public static final int animationMax = 6;

    public String animationTitle;

    /**
     * Screen y of the floor strip's top; init sets half the screen height, and subclasses may
     * override it after super.init.
     */
    public static int floorHeight;

    // fading
    static int fadeAlpha = 0;
    /**
     * fadeAlpha steps toward this by 16 per frame; equal means no fade is running.
     */
    static int fadeAlphaTarget = 0;
    /**
     * Callback of the most recently started fade.
     */
    static FadeListener myFade;

    World myWorld = new World();

    static AnimationListener myAnimationListener;

    /**
     * Runs once, when a fade reaches its target.
     */
    static class FadeListener {
        public void onDone() {

        }
    }

    public void init(String textureName, AnimationListener animationListener) {
        // load texture with mipmaps
        mySprite = new Texture(Gdx.files.internal(textureName), true);

        Light.setAmbientLight(0.08f,0.09f,0.098f, 1.0f);

        // Snapshots the players so the scene can change them freely.
        for (int t=0;t<4;t++) {
            avatarList[t]= new Player();
            avatarList[t].copy(Player.playerList[t]);
        }


        myWorld.removeAllFog();
        myWorld.putarea(0,0,256,256, 0);

        // Starts black and fades in; aiState returns to aiStart only when the fade finishes.
        initFadeIn(new FadeListener() {
            @Override
            public void onDone() {
                aiState = aiStart;
            }
        });
        showSkip = true;

        floorHeight = Render.height>>1;

        myAnimationListener = animationListener;
    }

    /**
     * Needs init to have run first, for avatarList; the static listener means the last init
     * decides who is notified.
     */
    public void endAnimation() {
        // copy back our player info

        for (int t=0;t<4;t++) {
            Player.playerList[t].copy(avatarList[t]);
        }


        // return to previous state
        if (myAnimationListener!=null) {
            myAnimationListener.onDone();
        }
    }

    public void update() {
        // reset lighting
        Light.resetLights();
        Spriter.resetSpriter();


        updateFade();

        for (int p = 0; p < Player.playerList.length; p++) {
            // Hides players past x 190; nothing here shows them again.
            if (Player.playerList[p].x>190) {
                Player.playerList[p].visible = false;
            }
        }

        // some lights
        int xOff = World.offsetX+(Render.width>>1);
        int yOff = World.offsetY+(Render.height>>1);
        // xOff minus World.offsetX is just half the screen width, and likewise for y, so the light
        // stays at screen centre whatever the camera offset.
        Light.addLight(xOff-World.offsetX, yOff-World.offsetY, Globals.ambientLight[1][0], 4, Globals.ambientLight[1][1]/256f, Globals.ambientLight[1][2]/256f, Globals.ambientLight[1][3]/256f,0.6f);


        // backLocked latches the press so holding back starts one fade-out; initFadeOut also
        // ignores calls while a fade runs.
        if (GameInput.backPressed) {
            if (!GameInput.backLocked) {
                GameInput.backLocked = true;

                initFadeOut(new FadeListener() {
                    @Override
                    public void onDone() {
                        endAnimation();
                    }
                });
            }
        }

    }

    public void render(Texture[] sprites) {
        // Draws the 202 by 44 floor strip from the texture's top-left, centred horizontally at
        // floorHeight.
        Render.drawPaint(255,0,0,0);
        int destX = (Render.width>>1)-(202>>1);
        int destY = floorHeight;

        Render.dest.set(destX,destY,destX+202,destY+44);
        Render.src.set(0, 0, 202, 44);
        Render.drawBitmap(mySprite);

        // These draw beneath the subclass sprite list, which is rendered after super.render.
        FX.renderFX(0, sprites);
        FX.renderFX(1, sprites);
        Spriter.renderSpritelistShining(sprites);
    }

    public void renderPostLight(Texture[] sprites) {

        // The 71 by 50 side pieces use half the screen height, not floorHeight; they sit 31 pixels
        // left of the strip and 160 pixels into it.
        int destX = (Render.width>>1)-(202>>1);
        int destY = Render.height>>1;

        // left
        Render.dest.set(destX-31,destY-19,destX-31+71,destY+31);
        Render.src.set(0, 46, 71, 46+50);
        Render.drawBitmap(mySprite);
        // right
        Render.dest.set(destX+160,destY-19,destX+160+71,destY+31);
        Render.src.set(84, 46, 84+71, 46+50);
        Render.drawBitmap(mySprite);

        FX.renderFX(8, sprites);
        FX.renderFX(9, sprites);

        Render.setAlpha(255);

        if (showSkip) {
            // Touch and mouse get a button that starts the same fade-out as back; gamepad and
            // keyboard get only a text hint.
            if (GameInput.isTouchscreen || GameInput.isMouse) {
                GUI.renderHoverButton("\u8df3\u8fc7", Render.width-48, Render.height-24, new GUIListener() {
                    @Override
                    public void onSelected() {
                        initFadeOut(new FadeListener() {
                            @Override
                            public void onDone() {
                                endAnimation();
                            }
                        });
                    }
                });
            } else if (GameInput.isGamepad) {
                GUI.renderText("~1:skip", 0, Render.width-48, Render.height-24, 64, 0, 0);
            } else if (GameInput.isKeyboard) {
                GUI.renderText("~6:skip", 0, Render.width-58, Render.height-24, 64, 0, 0);
            }
        }
    }


    public static final boolean inFade() {
        if (fadeAlpha!=fadeAlphaTarget) {
            return true;
        }
        return false;
    }


    public static final void initFadeOut(FadeListener mListener) {
        // Ignored during any fade; a new fade-out always starts from alpha 0.
        if (!inFade()) {
            fadeAlphaTarget = 255;
            fadeAlpha = 0;
            myFade = mListener;
        }
    }

    public static final void initFadeIn(FadeListener mListener) {
        // Does not check inFade, so it replaces a running fade and its callback.
        fadeAlphaTarget = 0;
        fadeAlpha = 255;
        myFade = mListener;
    }

    public final void updateFade() {
        // from black
        if (fadeAlpha<fadeAlphaTarget) {
            fadeAlpha += 16;
            if (fadeAlpha >= fadeAlphaTarget) {
                fadeAlpha = fadeAlphaTarget;
                if (myFade != null) {
                    myFade.onDone();
                }
            }
            // to black
        } else if (fadeAlpha>fadeAlphaTarget) {
            fadeAlpha -= 16;
            if (fadeAlpha <= fadeAlphaTarget) {
                fadeAlpha = fadeAlphaTarget;
                if (myFade != null) {
                    myFade.onDone();
                }
            }
        }
    }

    public final void renderFader() {
        // Paints black at fadeAlpha over the whole frame, so it must be called last in render.
        if (fadeAlpha!=0) {
            Render.drawPaint(fadeAlpha, 0,0,0);
        }
    }
}
