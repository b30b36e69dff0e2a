/*
 * Plays the arena cut-scene on top of CoreAnimation. init spawns four players, a guard and
 * scenery. Each update fixes the camera and advances a two-stage script keyed on aiState and the
 * frame counter aiCounter. It also fires timed speech bubbles, steps world, monsters, FX and
 * players, and queues the players as sprites. The script ends with a fade-out at frame 1100.
 */
package com.galsaria.dungeon2.animations;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.dungeon2.Audio;
import com.galsaria.dungeon2.FX;
import com.galsaria.dungeon2.Player;
import com.galsaria.dungeon2.Render;
import com.galsaria.dungeon2.Spriter;
import com.galsaria.dungeon2.World;
import com.galsaria.dungeon2.ai.Monster;

public class ArenaRoom extends CoreAnimation {

    // speech_bubbles

    public static final int aiSpeech = 2;

    /**
     * Monster index of the guard, read every update for its start position.
     */
    private static int myAvatarID;

    public static final int[] [] speechTriggers = {{160,18,228,60,1},{240,19,228,70,1},{330,20,228,80,1},{450,21,-2,-2,0},{550,22,-2,-2,0},{700,23,-2,-2,0},{800,24,-2,-2,0},{860,25,-2,-2,0},{1000,26,-2,-2,0}};
    public static final int propTime = 0;
    public static final int propLine = 1;
    public static final int propCoordX = 2;
    public static final int propCoordY = 3;
    public static final int propChatSound = 4;
    /**
     * Next unfired row; rows are consumed strictly in order.
     */
    public static int speechTriggerID = 0;

    /**
     * Counts every update, walk-in included.
     */
    public static int aiCounter = 0;


    @Override
    public void init(String textureName, AnimationListener myAnimationListener) {
        super.init(textureName, myAnimationListener);

        // super.init ran first, so avatarList was copied before these players were added and
        // spawned.
        for (int t=0;t<4;t++) {
            Player.addPlayerToGame();
            Player.playerList[t].spawnPlayer(-92-4,-74);
            Player.playerList[t].setAvatar(t);
        }
        // guard
        myAvatarID = Monster.addMonster(Monster.mAVATAR,228,83,12,null,myWorld);
        // ghouls
        Monster.addMonster(Monster.mSCENERY, 160,73,35 , null, myWorld);
        Monster.addMonster(Monster.mSCENERY, 160-16,82,9 , null, myWorld);
        Monster.addMonster(Monster.mSCENERY, 160+44,96,9 , null, myWorld);
        animationTitle = "\u7ade\u6280\u573a";

        // Static script state would otherwise carry over from an earlier run.
        speechTriggerID = 0;
        aiCounter = 0;
    }

    @Override
    public void update() {
        super.update();
        // For a 320 by 180 screen: ofx = -(160-197) = 37, ofy = -(90-82) = -8.
        int ofx = -((Render.width>>1)-(96+101));
        int ofy = -((Render.height>>1)-82);

        World.offsetX = ofx;
        World.offsetY = ofy;

        switch (aiState) {
        default:
            break;
        case aiStart:
            // Walk-in lasts until player 1 reaches x 176; aiState returns to aiStart when the base
            // fade-in completes.
            if (Player.playerList[1].x<176) {
                // move players to final destination
                Player.playerList[0].stickOffsetX = 8;
                Player.playerList[1].stickOffsetX = 10;
                Player.playerList[2].stickOffsetX = 9;
                Player.playerList[3].stickOffsetX = 7;
            } else {
                aiState = aiSpeech;
            }
            break;
        case aiSpeech:
            // After frame 420, with player 0 past x 64, players 0, 2 and 3 aim at a point 32
            // pixels right of their current position, recomputed each frame, and their stick
            // offsets reverse.
            if (aiCounter>420 && Player.playerList[0].x>64) {
                Player.playerList[0].autoAim = true;
                Player.playerList[2].autoAim = true;
                Player.playerList[3].autoAim = true;

                Player.playerList[0].stickOffsetX = -4;
                Player.playerList[2].stickOffsetX = -6;
                Player.playerList[3].stickOffsetX = -5;
                Player.playerList[0].nearBy = 64;
                Player.playerList[2].nearBy = 64;
                Player.playerList[3].nearBy = 64;
                Player.playerList[0].nearMonsterX =  Player.playerList[0].x+32;
                Player.playerList[0].nearMonsterY =   Player.playerList[0].y;
                Player.playerList[2].nearMonsterX =  Player.playerList[2].x+32;
                Player.playerList[2].nearMonsterY =   Player.playerList[2].y;
                Player.playerList[3].nearMonsterX =  Player.playerList[3].x+32;
                Player.playerList[3].nearMonsterY =   Player.playerList[3].y;
            }

            Player.playerList[3].myDirection = 1;

            // Direction 3 only for frames 801 to 989.
            if (aiCounter>800 && aiCounter<990) {
                Player.playerList[1].myDirection = 3;
            } else {
                Player.playerList[1].myDirection = 1;
            }

            if (aiCounter>900) {
                Player.playerList[1].stickOffsetX = 4;
                // Exact equality works because aiCounter rises by one per update; aiEnd stops this
                // firing again during the fade.
                if (aiCounter==1100) {
                    initFadeOut(new FadeListener() {
                        @Override
                        public void onDone() {
                            endAnimation();
                        }
                    });

                    aiState = aiEnd;
                }
            }

            break;
        }

        // At most one bubble per frame, and only on its exact frame.
        if (speechTriggerID<speechTriggers.length) {
            // check speech
            if (aiCounter == speechTriggers[speechTriggerID][propTime]) {
                FX.addFX(FX.fSPEECHANIM, speechTriggers[speechTriggerID][propCoordX],speechTriggers[speechTriggerID][propCoordY], speechTriggers[speechTriggerID][propLine], myWorld);

                if (speechTriggers[speechTriggerID][propChatSound]==0) {
                    Audio.playSoundPitched(Audio.FX_CHAT1);
                } else {
                    Audio.playSoundPitched(Audio.FX_CHAT2);
                }
                speechTriggerID++;
            }
        }

        aiCounter++;


        // Stepped after the script so this frame's stick and aim changes apply now.
        myWorld.update();
        // Writes 0 at the guard's start cell after each world update.
        myWorld.put(Monster.monsterList[myAvatarID].startX, Monster.monsterList[myAvatarID].startY, 0);

        Monster.updateMonster(myWorld);
        FX.updateFX(myWorld);
        Player.updatePlayers(myWorld);

        // Refills the sprite list that the base update cleared.
        for (int p = 0; p < Player.playerList.length; p++) {
            Player.playerList[p].setMirrorFrame();
            Player.addPlayerToSpriter(Player.playerList[p], 255);
        }
    }

    @Override
    public void render(Texture[] sprites) {
        super.render(sprites);
        // Draws the queued sprites over the floor and FX from super.render, with the fade overlay
        // last.
        Spriter.renderSpritelist(sprites);

        renderFader();

    }


    @Override
    public void renderPostLight(Texture[] sprites) {
        super.renderPostLight(sprites);
    }
}
