/*
 * Renders the game-over scene: a guard and scenery on a floor strip at the screen bottom, two
 * bobbing signs, and a gate with two animated flags. A results panel shows level, score, loot and
 * kill totals from World. update sets the camera, bobs the signs, steps world, monsters and FX,
 * and queues the gate and flags for render. The skip control is turned off here.
 */
package com.galsaria.dungeon2.animations;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.dungeon2.FX;
import com.galsaria.dungeon2.GUI;
import com.galsaria.dungeon2.Render;
import com.galsaria.dungeon2.Spriter;
import com.galsaria.dungeon2.World;
import com.galsaria.dungeon2.ai.Monster;

public class GameOver extends CoreAnimation {

    public static final int aiSpeech = 2;
    public static final int aiSignFlip = 3;


    /**
     * Sign offset, divided by 16 when drawn; its speed pattern keeps it between 0 and -10.
     */
    private static int signBob;
    private static int signBobSpeed;

    /**
     * Paces only the sign bob; init does not reset it.
     */
    public static int aiCounter = 0;

    /**
     * Both flag counter pairs start at 0 and are updated identically, so the flags run in step.
     */
    private static int menuFlagDelay;
    private static int menuFlagFrame;
    private static int menuFlagDelay2;
    private static int menuFlagFrame2;



    @Override
    public void init(String textureName, AnimationListener myAnimationListener) {
        super.init(textureName, myAnimationListener);

        // we need a guard.
        Monster.addMonster(Monster.mAVATAR,140,83,12,null,myWorld);
        Monster.addMonster(Monster.mSCENERY,130,100,9 , null, myWorld);
        Monster.addMonster(Monster.mSCENERY,24,93,9 , null, myWorld);
        signBob = 0;
        signBobSpeed = -4;

        // Puts the 44-pixel floor strip flush with the screen bottom, overriding super.init.
        floorHeight = Render.height-44;
        showSkip = false;
        animationTitle = "";
    }

    @Override
    public void update() {
        super.update();
        int ofx = -((Render.width>>1)-101);
        int ofy = -(floorHeight-82);

        World.offsetX = ofx;
        World.offsetY = ofy;

        switch (aiState) {
        default:
            break;
        case aiStart:

            break;
        }

        // bob the sign
        if ((aiCounter%3)==0) {
            signBob += signBobSpeed;
            if (signBobSpeed<8) {
                signBobSpeed++;
            }
        }
        if (signBob>=0) {
            signBobSpeed = -4;
        }
        // signBob>>4 is -1 for any negative offset and 0 at 0, so signs move one pixel; the second
        // sign appears only while aiState is aiSpeech or below.
        FX.addFX(FX.fWANTEDSIGN, 142,70-(signBob>>4),0,myWorld);
        if (aiState<=aiSpeech) {
            FX.addFX(FX.fWANTEDSIGN, 131,53-(signBob>>4),1,myWorld);
        }


        aiCounter++;


        myWorld.update();

        Monster.updateMonster(myWorld);
        FX.updateFX(myWorld);


        // Each frame holds for five updates (delay 4 down to 0), then steps back and wraps from -1
        // to 6, giving seven frames.
        if (menuFlagDelay>0) {
            menuFlagDelay--;
        } else {
            menuFlagDelay = 4;
            menuFlagFrame--;
            if (menuFlagFrame<0) {
                menuFlagFrame = 6;
            }
        }

        if (menuFlagDelay2>0) {
            menuFlagDelay2--;
        } else {
            menuFlagDelay2 = 4;
            menuFlagFrame2--;
            if (menuFlagFrame2<0) {
                menuFlagFrame2 = 6;
            }
        }




        // render the gate
        int destX = (Render.width>>1)-(68/2);
        // The 68 by 28 gate straddles the floor line by 14 pixels; it is queued, not drawn
        // directly.
        int destY = floorHeight-14;
        Render.dest.set(destX,destY,destX+68,destY+28);
        Render.src.set(93, 109, 93+68, 137);
        Spriter.addSprite(Render.dest,Render.src, 4, 255,0,0);

        // render flag
        destX += 5;
        // Flags sit 5 and 61 pixels in from the gate's left, 11 below its top; frames are 7-pixel
        // rows at source x 309.
        destY += 11;
        Render.dest.set(destX,destY,destX+18,destY+7);
        Render.src.set(309, 44+(menuFlagFrame*7), 327, 44+(menuFlagFrame*7)+7);
        Spriter.addSprite(Render.dest,Render.src, 4, 255,0,64);

        // render flag 2
        destX += 56;
        Render.dest.set(destX,destY,destX+18,destY+7);
        Render.src.set(309, 44+(menuFlagFrame2*7), 327, 44+(menuFlagFrame2*7)+7);
        Spriter.addSprite(Render.dest,Render.src, 4, 255,0,64);
    }

    @Override
    public void render(Texture[] sprites) {
        super.render(sprites);

        Spriter.renderSpritelist(sprites);

        renderFader();
    }

    @Override
    public void renderPostLight(Texture[] sprites) {
        super.renderPostLight(sprites);
        // Centred panel, 163 by 53, copied from the GUI image.
        int destX = (Render.width>>1)-(164>>1);
        int destY = 48;
        Render.dest.set(destX,destY,destX+164-1,101);
        Render.src.set(334, 203, 334+164-1, 256);
        Render.drawBitmap(GUI.guiImage);

        destY += 4;

        GUI.renderText("dungeon: "+World.level, 0, destX + 8, destY, Render.width, 1, 0);


        // %08d zero-pads the score, so 1234 prints as 00001234.
        GUI.renderText(String.format("\u5206\u6570: %08d", World.score), 0, destX+163-68, destY, 80, 0, 0);

        // The totals draw at alpha 140, and full alpha is restored afterwards.
        Render.setAlpha(140);

        destY += 10;

        GUI.renderText("\u63a0\u593a"+World.lootGrabbed, 0, GUI.textCenter, destY, Render.width, 1, 0);
        destY += 6;
        GUI.renderText("\u6740\u6b7b\u602a\u7269"+World.monsterSlayed, 0, GUI.textCenter, destY, Render.width, 1, 0);

        Render.setAlpha(255);
    }
}
