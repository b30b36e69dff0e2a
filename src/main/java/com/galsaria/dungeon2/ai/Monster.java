/*
 * Keeps every dungeon entity in one preallocated pool of Monster objects and drives them each
 * frame. initMonster builds the pool. addMonster claims the first slot flagged deleted, and init
 * resets that slot before handing kind-specific setup to an m_ helper chosen by myType; setting
 * deleted frees the slot again. updateMonster runs once per frame over the whole pool: it applies
 * fog and camera-takeover gating, calls the kind's update (critters use critterupdate, an aiState
 * machine fed by the properties table), queues sprites and frees monsters that died. floatX/floatY
 * hold position in 1/16 pixels, x/y in pixels are derived from them, and tile coordinates are
 * pixels shifted right by 4.
 */
package com.galsaria.dungeon2.ai;

import com.galsaria.dungeon2.Audio;
import com.galsaria.dungeon2.Bullets;
import com.galsaria.dungeon2.DungeonRoom;
import com.galsaria.dungeon2.Entity;
import com.galsaria.dungeon2.FX;
import com.galsaria.dungeon2.Globals;
import com.galsaria.dungeon2.Player;
import com.galsaria.dungeon2.Render;
import com.galsaria.dungeon2.Spriter;
import com.galsaria.dungeon2.World;
import com.galsaria.utils.Light;

/**
 * One class serves every entity kind, with myType picking the behaviour. Instances are recycled
 * rather than freed, so any field that neither init nor the kind's init sets keeps the previous
 * occupant's value.
 */
public class Monster extends Entity {
    /**
     * Kind codes stored in myType. updateMonster, init and hit dispatch on them to the m_ helper
     * of the same name; solidify handles only scenery, door, avatar, spawner, floor item, wall
     * item and worm spawner.
     */
    public static final int mCRITTER = 0;
    public static final int mSCENERY = 1;
    public static final int mDOOR = 2;

    public static final int mTREASURE = 3;
    public static final int mAVATAR = 4;
    public static final int mROCKO = 5;

    public static final int mBOMBO = 6;
    public static final int mBAT = 7;
    public static final int mSPAWNER = 8;

    public static final int mFLOORITEM = 9;
    public static final int mFLAMER = 10;

    public static final int mWALLITEM = 11;
    public static final int mWORMSPAWNER = 12;
    public static final int mSCARA = 13;

    public static final int mKingloot = 14;

    /**
     * Critter subtype codes for mCRITTER. Each one is also the row index into properties, so the
     * order here must match the table rows.
     */
    public static final int critter_skull = 0;
    public static final int critter_devil = 1;
    public static final int critter_flame = 2;
    public static final int critter_rat = 3;
    public static final int critter_ghoul = 4;
    public static final int critter_wartking = 5;
    public static final int critter_skullbaby = 6;
    public static final int critter_scarab = 7;
    public static final int critter_worm = 8;
    public static final int critter_cyclops = 9;
    public static final int critter_minotaur = 10;
    public static final int critter_skullking = 11;

    /**
     * Shared fixed-size pool. initMonster fills every slot, and any slot whose deleted flag is set
     * is free for addMonster to reuse.
     */
    public static Monster[] monsterList;

    /**
     * Critter AI states held in aiState and run by critterupdate. hit ignores any state of 900 or
     * above, so the two dying states, 998 and 999, no longer take damage.
     */
    public static final int aiCritterDefault = 0;

    public static final int aiCritterAttack = 2;

    public static final int aiCritterAfterAttackDelay = 3;

    public static final int aiCritterInvisible = 4;
    public static final int aiCritterAppearing = 5;
    public static final int aiCritterGhoulWait = 6;
    public static final int aiCritterGhoulDelay = 7;

    public static final int aiCritterSpawnDelay = 8;
    public static final int aiCritterQuestIdle = 9;
    public static final int aiCritterLureIdle = 10;
    public static final int aiCritterLureSpawn = 11;
    public static final int aiCritterDelayAttack = 1;
    /**
     * Reached from aiCritterDied only for cyclops and minotaur: an 80-tick shaking explosion
     * before the monster is marked died.
     */
    public static final int aiCritterBigDeath = 998;

    public static final int aiCritterDied = 999;

    /**
     * Per-critter stats, with one row per critter_ subtype and one column per prop constant below.
     * The rat row reads: sprite frame at 446,90, size 7x5, activate reach 100, attack reach 8,
     * idle speed 4, attack speed 8. Reach columns are pixel distances for playerNear. Speed
     * columns cap xSpeed/ySpeed in 1/16-pixel units. A reach of 0 never satisfies playerNear,
     * while an attack reach of 0 lets the critter attack with no range check.
     */
    private final static int[][] properties={
            {308,  0, 10, 10, 10, 40, 1, 120, 16,  2,  8, 0, 0, 1, 0, 0},// CRITTER_SKULL
            {179,  0, 12, 11, 12, 50, 1,  64, 80,  6,  6, 0, 1, 1, 0, 0},// CRITTER_DEVIL
            {179, 48, 12, 11, 10, 32, 2,   2,  0, 12, 12, 0, 9, 0, 0, 0},// CRITTER_FLAME
            {446, 90,  7,  5,  5,  8, 1, 100,  8,  4,  8, 0, 3, 0, 0, 0},// CRITTER_RAT
            {307,189, 10, 11, 20, 64, 2,  64, 80,  8, 10, 0,11, 1, 0, 0},// CRITTER_GHOUL
            {267,353, 12, 11, 20, 70, 2,   0, 80,  6,  6, 0,12, 0, 0, 0},// CRITTER_WARTKING
            {468, 89,  6,  6,  5, 18, 1, 100, 12, 24, 16, 0,14, 0, 0, 0},// CRITTER_SKULLBABY
            {382,359, 12,  8, 30, 64, 6,  90, 16,  2, 12, 0,17, 0, 0, 0},// CRITTER_SCARAB
            {275,401, 10,  8, 10, 80, 16,200, 12, 12, 16, 0,16, 0, 0, 1},// CRITTER_WORM
            {218,273, 18, 19, 80,400, 32, 64, 24,  4,  8, 1, 5, 1, 1, 0},// CRITTER_CYCLOPS
            {327,271, 24, 21, 80,440, 16, 80, 32,  4, 14, 1, 6, 1, 0, 0},// CRITTER_MINOTAUR
            {327,359, 18, 18, 90,200, 10,  0, 64,  8, 16, 0,13, 0, 0, 0},// CRITTER_SKULLKING
    };

    /**
     * Sprite sheet that init gives to every monster; set from initMonster's argument.
     */
    public static int DefaultSpriteSet = 4;

    /**
     * myType selects the behaviour kind; subType is a variant within it, and for critters it is
     * the properties row.
     */
    public int myType;
    public int subType;
    public int SpriteSet;

    public int monsterIDX;
    public int myRoomID;

    /**
     * Spawn position in tiles, derived in init from either tile or pixel arguments.
     */
    public int startX;
    public int startY;

    int originX;
    int originY;

    /**
     * Set on each update when the sprite overlaps the view widened by 32 pixels on every side;
     * critters only run their AI while it is true.
     */
    public boolean onScreen;
    /**
     * True while the monster's tile is fogged (fog value under 255). Such monsters are hidden,
     * skip their update and ignore hits. Doors never enter this state.
     */
    boolean inDarkZone;

    /**
     * Meaning depends on use. For targetRandom it is the wander goal in pixels, and a targetX
     * below 0 asks for a new goal. For the big death it is the shake anchor. For scenery subtype
     * 10 it is the idol draw point, with targetY in 1/16 pixels.
     */
    public int targetX;
    public int targetY;

    /**
     * Per-tick movement added to floatX/floatY, so it is in 1/16 pixels: a speed of 8 moves half a
     * pixel per tick.
     */
    int xSpeed;
    int ySpeed;
    /**
     * Frame step, +w or -w, for the triple-frame ping-pong animation; setGlyph also stores the
     * glyph id here.
     */
    int xOffsetAdd;

    /**
     * Damage passed to Player.hit or to spawned bullets when a critter attacks.
     */
    public int strength;
    /**
     * Raises score and XP on death and scales the energy boost in init; init resets it to 0 before
     * the kind's init runs.
     */
    public int dangerLevel;
    public boolean isDangerous;
    boolean canBeSmashed;
    boolean isPushable;
    /**
     * Energy as it stood at the end of init, after the level boost; used as the boss bar's
     * maximum.
     */
    int memoryEnergy;

    /**
     * -1 until defaultDieTest records the owner of the killing bullet.
     */
    int myPlayerid;
    /**
     * While positive, the sprite is drawn from the flash frames below the normal ones;
     * updateMonster decrements it once per update.
     */
    public int hitFlashCounter;
    int hitDelay;

    /**
     * Draw-order value passed to Spriter.addSprite; init sets it to 0.
     */
    public int depth;
    /**
     * Quest this monster belongs to, taken from the world's current quest at init, or -1. It
     * drives quest-target counting, camera-takeover filtering and lure triggers.
     */
    public int myQuestID;

    /**
     * Must run before any other pool method. It allocates 2048 slots on desktop or Android TV and
     * 1024 elsewhere, fills each with a Monster, then marks all of them free. Calling it again
     * replaces the pool, so earlier references from getMonster or getMonsterByUID point at objects
     * no longer in it.
     */
    public static final void initMonster(int mDefaultSpriteSet) {
        if (Globals.isDesktop||Globals.isAndroidTV) {
            monsterList=new Monster[2048];
        } else {
            monsterList=new Monster[1024];
        }

        for (int i=monsterList.length-1; i>=0; i--) {
            monsterList[i]=new Monster();
        }

        DefaultSpriteSet = mDefaultSpriteSet;

        resetMonsters();
    }

    /**
     * Frees every slot by flag only. Objects keep their old field values until addMonster calls
     * init on them, and their UIDs stay visible to getMonsterByUID.
     */
    public static final void resetMonsters() {
        for (int i=0; i<monsterList.length; i++) {
            monsterList[i].deleted = true;
        }

    }


    /**
     * Per-frame pass over the whole pool. For each live monster it re-evaluates the dark-zone flag
     * and runs the kind-specific update unless darkness or a camera takeover blocks it. It then
     * queues a sprite if the monster is visible and on screen. Rat and skull-baby totals are
     * rebuilt from visible on-screen monsters and published once the loop ends.
     */
    public static final void updateMonster(World myWorld) {
        int newMiniSkullCount = 0;
        int newRatCount = 0;

        for (int i=0; i<monsterList.length; i++) {
            Monster tmpMonster=monsterList[i];
            if (!tmpMonster.deleted && !tmpMonster.died) {
                tmpMonster.inDarkZone = false;
                // A fog value below 255 hides the monster and stops its update this frame.
                if (myWorld.getFog(tmpMonster.x>>4, tmpMonster.y>>4)<255) {
                    if (tmpMonster.myType!=mDOOR) {
                        tmpMonster.inDarkZone = true;
                        tmpMonster.visible = false;
                    }
                }

                // during a camera takeover only dangerous monsters of the camera quest get updated
                if (!tmpMonster.inDarkZone && (!myWorld.CameraTakeOver || !tmpMonster.isDangerous || tmpMonster.myQuestID == myWorld.cameraQuest)) {
                    if (tmpMonster.hitFlashCounter>0) {
                        tmpMonster.hitFlashCounter--;
                    }

                    if (tmpMonster.hitDelay>0) {
                        tmpMonster.hitDelay--;
                    }

                    // Pixel position is rebuilt from the fixed-point one every frame: floatX 1608
                    // gives x 100. A change made to x or y alone therefore lasts only until the
                    // next update.
                    tmpMonster.x = tmpMonster.floatX >> 4;
                    tmpMonster.y = tmpMonster.floatY >> 4;

                    tmpMonster.onScreen = false;
                    // On-screen test with a 32-pixel margin around the Render.width by
                    // Render.height view at World.offsetX/offsetY.
                    if (tmpMonster.x + tmpMonster.w > World.offsetX - 32 && tmpMonster.y + tmpMonster.h > World.offsetY - 32 && tmpMonster.x < World.offsetX + Render.width + 32 && tmpMonster.y < World.offsetY + Render.height + 32) {
                        tmpMonster.onScreen = true;
                    }
                    // The nearest player may be null. hitPlayer tests overlap between the monster
                    // box and an 8x8 box at the player's x+6..x+14, y+10..y+18. It is passed only
                    // to the rocko, bat, flamer, scara and kingloot updates.
                    Player tmpPlayer = Player.getNearestPlayer(tmpMonster);
                    boolean hitPlayer = false;

                    if (tmpPlayer != null) {
                        if (tmpPlayer.x + 14 >= tmpMonster.x && tmpPlayer.x + 6 < tmpMonster.x + tmpMonster.w) {
                            if (tmpPlayer.y + 18 >= tmpMonster.y && tmpPlayer.y + 10 < tmpMonster.y + tmpMonster.h && !tmpPlayer.died) {
                                hitPlayer = true;
                            }
                        }
                    }

                    switch (tmpMonster.myType) {
                        case mCRITTER:
                            tmpMonster.critterupdate(myWorld, tmpPlayer);
                            break;
                        case mSCENERY:
                            m_Scenery.update(tmpMonster, myWorld, tmpPlayer);
                            break;
                        case mDOOR:
                            m_Door.update(tmpMonster, myWorld, tmpPlayer);
                            break;
                        case mTREASURE:
                            m_Treasure.update(tmpMonster, myWorld, tmpPlayer);
                            break;
                        case mAVATAR:
                            m_Avatar.update(tmpMonster, myWorld, tmpPlayer);
                            break;
                        case mROCKO:
                            m_Rocko.update(tmpMonster, myWorld, tmpPlayer, hitPlayer);
                            break;
                        case mBOMBO:
                            m_Bombo.update(tmpMonster, myWorld, tmpPlayer);
                            break;
                        case mBAT:
                            m_Bat.update(tmpMonster, myWorld, tmpPlayer, hitPlayer);
                            break;
                        case mSPAWNER:
                            m_Spawner.update(tmpMonster, myWorld, tmpPlayer);
                            break;
                        case mFLOORITEM:
                            m_Flooritem.update(tmpMonster, myWorld, tmpPlayer);
                            break;
                        case mFLAMER:
                            m_Flamer.update(tmpMonster, myWorld, tmpPlayer, hitPlayer);
                            break;
                        case mWALLITEM:
                            m_Wallitem.update(tmpMonster, myWorld, tmpPlayer);
                            break;
                        case mWORMSPAWNER:
                            m_WormSpawner.update(tmpMonster, myWorld, tmpPlayer);
                            break;
                        case mSCARA:
                            m_Scara.update(tmpMonster, myWorld, tmpPlayer, hitPlayer);
                            break;
                        case mKingloot:
                            m_Kingloot.update(tmpMonster, myWorld, tmpPlayer, hitPlayer);
                            break;
                    }
                }

                // Drawing does not depend on the update gate above, so monsters skipped during a
                // camera takeover are still drawn. A dark-zone monster was just made invisible and
                // is not drawn.
                if (!tmpMonster.died) {
                    if (tmpMonster.visible && tmpMonster.onScreen) {
                        if (tmpMonster.myType == mCRITTER) {
                            if (tmpMonster.subType == critter_rat) {
                                newRatCount++;
                            }

                            if (tmpMonster.subType == critter_skullbaby) {
                                newMiniSkullCount++;
                            }
                        }

                        int tx = tmpMonster.x - World.offsetX;
                        int ty = tmpMonster.y - World.offsetY;
                        int yFrame = tmpMonster.yOffset;
                        if (tmpMonster.hitFlashCounter > 0) {
                            // Flash frames sit two sprite rows below the normal ones, and each row
                            // is h+1 pixels. For h 11 the source moves down 24 pixels.
                            yFrame += ((tmpMonster.h + 1) << 1);
                        }

                        Render.dest.set(tx, ty, tmpMonster.w + tx, tmpMonster.h + ty);
                        Render.src.set(tmpMonster.xOffset, yFrame, tmpMonster.xOffset + tmpMonster.w, tmpMonster.h + yFrame);
                        Spriter.addSprite(Render.dest, Render.src, tmpMonster.SpriteSet, tmpMonster.alpha, tmpMonster.rotate, tmpMonster.depth);

                        if (tmpMonster.myType == mKingloot) {
                            m_Kingloot.render(tmpMonster, myWorld);
                        }

                        // Activated scenery subtype 10 also draws the idol treasure sprite at its
                        // target point at depth 48. targetY is kept in 1/16 pixels, hence the
                        // shift.
                        if (tmpMonster.myType == mSCENERY) {
                            if (tmpMonster.subType == 10) {
                                if (tmpMonster.activated) {
                                    tx = tmpMonster.targetX - World.offsetX;
                                    ty = (tmpMonster.targetY >> 4) - World.offsetY;
                                    Render.dest.set(tx, ty, m_Treasure.itemValues[m_Treasure.I_IDOL][m_Treasure.pWIDTH] + tx, m_Treasure.itemValues[m_Treasure.I_IDOL][m_Treasure.pHEIGHT] + ty);
                                    Render.src.set(m_Treasure.itemValues[m_Treasure.I_IDOL][m_Treasure.pXOFFSET], m_Treasure.itemValues[m_Treasure.I_IDOL][m_Treasure.pYOFFSET], m_Treasure.itemValues[m_Treasure.I_IDOL][m_Treasure.pXOFFSET] + m_Treasure.itemValues[m_Treasure.I_IDOL][m_Treasure.pWIDTH], m_Treasure.itemValues[m_Treasure.I_IDOL][m_Treasure.pYOFFSET] + m_Treasure.itemValues[m_Treasure.I_IDOL][m_Treasure.pHEIGHT]);
                                    Spriter.addSprite(Render.dest, Render.src, tmpMonster.SpriteSet, 255, 0, 48);

                                }
                            }
                        }
                    }
                } else {
                    // Reached only when died was set during this frame's update, because dead
                    // monsters are filtered out above. Deleting frees the slot for addMonster.
                    tmpMonster.deleted = true;
                }
            }
        }

        // Totals from this pass replace the previous ones. Wartking and skullking attacks read
        // them to cap rats at 24 and mini skulls at 16, so monsters spawned this frame only count
        // from the next frame.
        World.activeMiniSkullCount=newMiniSkullCount;
        World.activeRatCount=newRatCount;
    }

    /**
     * Takes the lowest-indexed free slot, initialises it, gives it a fresh UID and returns its
     * index, or -1 when every slot is in use. A slot after the one updateMonster is currently
     * processing is updated in the same pass; an earlier slot waits until the next frame. The
     * coordinate convention for aX/aY is explained in init.
     */
    public static final int addMonster(int mType, int aX, int aY, int mSubType, DungeonRoom myRoom, World myWorld) {
        int i=0;
        while (i<monsterList.length) {
            if (monsterList[i].deleted) {
                break;
            }
            i++;
        }
        if (i<monsterList.length) {
            monsterList[i].init(mType, aX, aY, mSubType, myWorld, myRoom);
            monsterList[i].UID=getUID();
        } else {
            i=-1;
        }

        return i;
    }

    /**
     * Direct index into the pool with no free-slot check, so a stale index returns whichever
     * monster now occupies that slot.
     */
    public static final Monster getMonster(int idx) {
        return monsterList[idx];
    }

    /**
     * Returns the first slot with a matching UID, or null. Free slots are scanned too, so a
     * deleted monster that still holds its UID can be returned.
     */
    public static final Monster getMonsterByUID(int mUID) {
        for (int i=0; i<monsterList.length; i++) {
            if (monsterList[i].UID==mUID) {
                return monsterList[i];
            }
        }

        return null;
    }

    /**
     * True when a live treasure monster with subType itemID exists anywhere in the pool,
     * regardless of room.
     */
    public static final boolean isItemLive(int itemID) {
        for (int i=0;i<monsterList.length;i++) {
            if (!monsterList[i].died&&!monsterList[i].deleted) {
                if (monsterList[i].myType==Monster.mTREASURE) {
                    if (monsterList[i].subType==itemID) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Copies pixel and fixed-point position, frame offsets, drawing flags, AI counters, energy and
     * life flags from another entity. Size, kind, subtype, UID and Monster-only fields stay
     * unchanged.
     */
    public final void setEntity(Entity e) {
        this.x = e.x;
        this.y = e.y;
        this.floatX = e.floatX;
        this.floatY = e.floatY;

        this.xOffset = e.xOffset;
        this.yOffset = e.yOffset;

        this.alpha = e.alpha;
        this.rotate = e.rotate;
        this.visible = e.visible;
        this.activated = e.activated;
        this.myRandom = e.myRandom;
        this.aiState = e.aiState;
        this.aiCountdown = e.aiCountdown;
        this.movementDelay = e.movementDelay;

        this.energy = e.energy;
        this.fireDelay = e.fireDelay;

        this.died = e.died;
        this.deleted = e.deleted;
    }

    /**
     * Deletes every undeleted monster of kind mType (any kind when mType is negative) whose foot
     * column, and either its top row or foot row, fall inside the tile rectangle
     * myTileX..myTileX+myW-1 by myTileY..myTileY+myH-1. Scenery subtype 23 and floor item subtype
     * 10 are never removed. Deletion skips the dying state, so quest targets are not lowered and
     * no loot drops.
     */
    public static final void clearMonster(int myTileX, int myTileY, int myW, int myH, int mType) {
        int py2;
        for (int i=0; i<monsterList.length; i++) {
            if (!monsterList[i].deleted) {
                if (monsterList[i].myType != Monster.mSCENERY || monsterList[i].subType != 23) {
                    if (monsterList[i].myType != Monster.mFLOORITEM || monsterList[i].subType != 10) {
                        if (mType<0 || monsterList[i].myType==mType) {
                            //get tile middle x, bottom y
                            int px = (monsterList[i].x + (monsterList[i].w >> 1)) >> 4;
                            // Example: x 40, w 10, y 30, h 11 gives px 2, py 2 (from y 39) and py2
                            // 1. A one-tile rectangle at tile 2,1 therefore removes it through its
                            // top row.
                            int py = ((monsterList[i].y + monsterList[i].h) - 2) >> 4;

                            py2 = (monsterList[i].y) >> 4;


                            if (px >= myTileX && px < myTileX + myW) {
                                //either bottom row or top row within kill area
                                if ((py >= myTileY && py < myTileY + myH) || (py2 >= myTileY && py2 < myTileY + myH)) {
                                    monsterList[i].deleted = true;
                                }
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * Resets shared state and resolves the start position before the kind's init runs. The
     * level-based energy boost and the fixed-point position are applied after that init, so
     * energy, dangerLevel and position changes it makes are taken into account.
     */
    public void init(int mType, int aX, int aY, int mSubType, World myWorld, DungeonRoom myRoom) {
        this.deleted = false;
        this.died = false;
        this.dangerLevel = 0;
        this.myPlayerid = -1;
        this.myType = mType;
        this.subType = mSubType;

        this.SpriteSet = DefaultSpriteSet;
        this.myRandom = Globals.getRandom(2048);
        this.myRoomID = -1;

        if (myRoom != null) {
            this.myRoomID = myRoom.arrayIndex;
        }
        this.activated = false;
        this.alpha = 255;
        this.rotate = 0;
        this.aiState = 0;
        this.aiCountdown = 0;
        this.xSpeed = 0;
        this.ySpeed = 0;
        this.movementDelay = 0;
        this.visible = true;

        this.isPushable = false;

        this.hitFlashCounter = 0;
        this.hitDelay = 0;
        this.depth = 0;

        this.myQuestID = -1;
        this.targetX = 0;
        this.targetY = 0;

        // Monsters created while a quest is current belong to that quest.
        if (myWorld.questCurrent != -1) {
            this.myQuestID = myWorld.questCurrent;
        }

        // Both coordinates negative means negated tile coordinates; otherwise they are pixels. aX
        // -5, aY -3 gives x 80, y 48 and start tile 5,3, the same as passing 80, 48. A single
        // negative coordinate is taken as pixels.
        if (aX < 0 && aY < 0) {
            this.x = (-aX) << 4;
            this.y = (-aY) << 4;
            this.startX = -aX;
            this.startY = -aY;
        } else {
            this.x = aX;
            this.y = aY;
            this.startX = aX >> 4;
            this.startY = aY >> 4;
        }

        // Defaults set before the kind's init, which may override them.
        this.isDangerous = true;
        this.activatedDelay = 16;

        switch (mType) {
            case mCRITTER:
                m_Critters.init(this, myWorld);
                break;
            case mSCENERY:
                m_Scenery.init(this, myRoom);
                break;
            case mDOOR:
                m_Door.init(this, myWorld);
                break;
            case mTREASURE:
                m_Treasure.init(this, myRoom, myWorld);
                break;
            case mAVATAR:
                m_Avatar.init(this);
                break;
            case mROCKO:
                m_Rocko.init(this);
                break;
            case mBOMBO:
                m_Bombo.init(this);
                break;
            case mBAT:
                m_Bat.init(this);
                break;
            case mSPAWNER:
                m_Spawner.init(this);
                break;
            case mFLOORITEM:
                m_Flooritem.init(this, myWorld);
                break;
            case mFLAMER:
                m_Flamer.init(this);
                break;
            case mWALLITEM:
                m_Wallitem.init(this, myWorld);
                break;
            case mWORMSPAWNER:
                m_WormSpawner.init(this);
                break;
            case mSCARA:
                m_Scara.init(this);
                break;
            case mKingloot:
                m_Kingloot.init(this);
                break;
        }

        // The boost grows every 4 levels. Example: level 8 gives a boost of 2, and dangerLevel 10
        // gives 75 percent per step, so energy 40 gains 40/100*75*2 = 60 and becomes 100. The
        // float sum is truncated back into energy. Avatars never get the boost.
        if (isDangerous) {
            int energyBoost = World.level >> 2;
            if (energyBoost > 0 && this.myType != Monster.mAVATAR) {
                int percentIncrease = this.dangerLevel + 65;
                this.energy += (this.energy / 100f) * percentIncrease * energyBoost;
            }
        }

        // Must follow the boost so the boss bar maximum matches the boosted energy.
        this.memoryEnergy = this.energy;
        this.floatX = this.x << 4;
        this.floatY = this.y << 4;
    }

    /**
     * Passes live monsters of the listed kinds to their helper's solidify. Other kinds, critters
     * included, and dead or deleted monsters do nothing here.
     */
    public final void solidify(World myWorld) {
        if (!this.died && !this.deleted) {
            switch (this.myType) {
                case Monster.mSCENERY:
                    m_Scenery.solidify(this, myWorld);
                    break;

                case Monster.mDOOR:
                    m_Door.solidify(this, myWorld);
                    break;

                case Monster.mAVATAR:
                    m_Avatar.solidify(this, myWorld);
                    break;

                case Monster.mSPAWNER:
                    m_Spawner.solidify(this, myWorld);
                    break;

                case Monster.mFLOORITEM:
                    m_Flooritem.solidify(this, myWorld);
                    break;

                case Monster.mWALLITEM:
                    m_Wallitem.solidify(this, myWorld);
                    break;

                case Monster.mWORMSPAWNER:
                    m_WormSpawner.solidify(this, myWorld);
                    break;
            }
        }

    }

    /**
     * Ticks until the next animation step. Attack code sets it to 10, 12 or 24 so the attack frame
     * stays up before the walk cycle resumes.
     */
    int animDelay;

    /**
     * Column indices into properties.
     */
    public static final int propFrameX = 0;
    public static final int propFrameY = 1;
    public static final int propW = 2;
    public static final int propH = 3;
    public static final int propDanger = 4;
    public static final int propEnergy = 5;
    public static final int propStrength = 6;
    public static final int propActivateReach = 7;
    public static final int propAttackReach = 8;
    public static final int propIdleSpeed = 9;
    public static final int propAttackSpeed = 10;
    public static final int propHasPreAttackFrame = 11;
    public static final int propMonsterIDX = 12;
    public static final int propDelayedSpawn = 13;
    public static final int propTripleFrame = 14;
    public static final int propNoMovementDelay = 15;


    /**
     * Square range test: the horizontal and the vertical gap between the player's centre (x+8,
     * y+10) and the monster's centre must both be strictly below the threshold. With threshold 48,
     * a gap of 47 passes and 48 fails. A threshold of 0 never passes, and a dead player is never
     * near.
     */
    public final boolean playerNear(Player tmpPlayer, int distanceThreshold) {
        int tx = Math.abs((tmpPlayer.x + 8) - (this.x + (this.w >> 1)));
        int ty = Math.abs((tmpPlayer.y + 10) - (this.y + (this.h >> 1)));
        if (tmpPlayer.died || tx >= distanceThreshold || ty >= distanceThreshold) {
            return false;
        }
        return true;
    }

    /**
     * Sets xSpeed/ySpeed to the raw pixel gap from the monster's foot centre to the player's feet.
     * The target is pulled back toward the monster by myRandom(distanceThreshold), with the
     * threshold raised to at least 2 first, so critters stop short by varying amounts. Callers
     * clamp the result to the attack speed.
     */
    public final void targetPlayer(Player tmpPlayer, int distanceThreshold) {
        int px=0;
        int py=0;
        int mx=0;
        int my=0;

        if (distanceThreshold<2) {
            distanceThreshold=2;
        }

        //sets a direction+speed towards the player, randomly offset within the threshold
        py = (tmpPlayer.y + 18);
        px = (tmpPlayer.x + 9);
        mx = x + (this.w>>1);
        my = (y + this.h) - 2;

        if (px>mx) {
            xSpeed=(px-myRandom(distanceThreshold))-mx;
        } else {
            xSpeed=(myRandom(distanceThreshold)+px)-mx;
        }

        // When the player's feet lie between the monster's foot line and 18 pixels above it,
        // neither branch runs and ySpeed keeps its previous value.
        if (py>my) {
            ySpeed=(py-myRandom(distanceThreshold))-my;
        } else if (py+18<my) {
            ySpeed=(myRandom(distanceThreshold)+py)-my;
        }
    }

    /**
     * Wanders toward a point chosen within 64 pixels of the current position. A new point is
     * picked when targetX is negative or the monster has no speed on either axis. Coming within 8
     * pixels sets targetX to -1 so the next call picks again. The speeds are raw pixel gaps that
     * the caller clamps to the idle speed.
     */
    public final void targetRandom(int distanceThreshold) {
        if (targetX<0 || ((xSpeed==0)&&(ySpeed==0))) {
            targetX=x+myRandom(128)-64;
            targetY=y+myRandom(128)-64;
        }

        xSpeed=targetX-x;
        ySpeed=targetY-y;

        if (x>targetX-8 && x<targetX+8 && y>targetY-8 && y<targetY+8) {
            targetX=-1;
        }

    }

    int ySpeedIncrease;
    /**
     * Set by whichever of doVertical or doHorizontal ran last, so after a vertical-then-horizontal
     * move it reports only the horizontal collision.
     */
    boolean hitWall;

    /**
     * Moves by ySpeed in fixed point, then probes the tile row under the monster's left edge and
     * under x+w. Moving up, the probe sits 6 pixels above the foot, so the upper part of the
     * sprite may overlap a wall above. On contact the monster is placed so that probe point lands
     * at the top of the next row: h 11 against row 5 gives y 91, with y+h-6 at 96. A zero ySpeed
     * takes the downward check.
     */
    public final void doVertical(World myWorld) {
        hitWall = false;
        this.floatY += ySpeed;
        this.y = floatY >> 4;

        if (ySpeed < 0) {
            int ty = (y + this.h - 6) >> 4;
            int tx = x >> 4;
            int tx2 = (x + this.w) >> 4;

            if (myWorld.isSolid(tx, ty) || myWorld.isSolid(tx2, ty)) {
                ySpeed = 0;
                y = (ty << 4) + 16 - (this.h - 6);
                this.floatY = y << 4;
                hitWall = true;
            }
        } else {
            // On downward contact the foot is placed on the blocking tile's top edge: h 11 against
            // row 6 gives y 85, with the foot at 96.
            int ty = (y + this.h) >> 4;
            int tx = x >> 4;
            int tx2 = (x + this.w) >> 4;

            if (myWorld.isSolid(tx, ty) || myWorld.isSolid(tx2, ty)) {
                ySpeed = 0;
                y = (ty << 4) - this.h;
                this.floatY = y << 4;
                hitWall = true;
            }

        }
    }

    /**
     * Moves by xSpeed in fixed point and probes one tile at foot height (y+h-2): at the left edge
     * when moving left, at x+w otherwise. Left contact puts x at the start of the next column.
     * Right contact leaves x+w one pixel before the blocking tile: w 10 against column 7 gives x
     * 101.
     */
    public final void doHorizontal(World myWorld) {
        hitWall = false;
        this.floatX += xSpeed;
        this.x = floatX >> 4;

        if (xSpeed < 0) {
            int tx = x >> 4;
            int ty = (y + this.h - 2) >> 4;
            if (myWorld.isSolid(tx, ty)) {
                xSpeed = 0;
                x = (tx << 4) + 16;
                this.floatX = x << 4;
                hitWall = true;
            }
        } else {
            int tx = (x + this.w) >> 4;
            int ty = (y + this.h - 2) >> 4;
            if (myWorld.isSolid(tx, ty)) {
                xSpeed = 0;
                x = (tx << 4) - (this.w + 1);
                this.floatX = x << 4;
                hitWall = true;
            }
        }

    }

    /**
     * Once energy is 0 or less, it records the killer, throws gore, counts the kill, awards score
     * 5 + dangerLevel/4 and sets aiCritterDied, so a critter finishes dying in critterupdate on
     * its next update. XP of dangerLevel/2 goes to the bullet's owner only when that owner index
     * is below 5. Example: dangerLevel 20 gives score 10 and XP 10.
     */
    public void defaultDieTest(Bullets myBullet, World myWorld) {
        if (this.energy <= 0) {
            this.myPlayerid = myBullet.myOwner;
            throwBloodAndBones(myWorld);
            World.monsterSlayed += 1;
            myWorld.addScore(5 + (this.dangerLevel >> 2), x, y);
            this.aiState = aiCritterDied;
            if (myBullet.myOwner < 5) {
                Player.playerList[myBullet.myOwner].addXP(x, y, (this.dangerLevel >> 1), myWorld);
            }
        }

    }

    /**
     * Forwards a bullet to the kind's hit handler and returns its result. Dark-zone monsters and
     * those in a dying state (aiState 900 or more) are not hit, and treasure has no handler; all
     * of these return false. A smash trigger plays its hit sound before dispatch, whatever the
     * handler then returns.
     */
    public boolean hit(Bullets myBullet, World myWorld) {
        boolean result = false;
        if (!this.inDarkZone) {
            if (this.aiState < 900) {
                if (myBullet.myType == Bullets.bSMASHTRIGGER) {
                    Audio.playRandomHitsound();
                }

                switch (this.myType) {
                    case mCRITTER:
                        result = m_Critters.hit(this, myBullet, myWorld);
                        break;
                    case mSCENERY:
                        result = m_Scenery.hit(this, myBullet, myWorld);
                        break;
                    case mDOOR:
                        result = m_Door.hit(this, myBullet, myWorld);
                        break;
                    case mAVATAR:
                        result = m_Avatar.hit(this, myBullet, myWorld);
                        break;
                    case mROCKO:
                        result = m_Rocko.hit(this, myBullet, myWorld);
                        break;
                    case mBOMBO:
                        result = m_Bombo.hit(this, myBullet, myWorld);
                        break;
                    case mBAT:
                        result = m_Bat.hit(this, myBullet, myWorld);
                        break;
                    case mSPAWNER:
                        result = m_Spawner.hit(this, myBullet, myWorld);
                        break;
                    case mFLOORITEM:
                        result = m_Flooritem.hit(this, myBullet, myWorld);
                        break;
                    case mFLAMER:
                        result = m_Flamer.hit(this, myBullet, myWorld);
                        break;
                    case mWALLITEM:
                        result = m_Wallitem.hit(this, myBullet, myWorld);
                        break;
                    case mWORMSPAWNER:
                        result = m_WormSpawner.hit(this, myBullet, myWorld);
                        break;
                    case mSCARA:
                        result = m_Scara.hit(this, myBullet, myWorld);
                        break;
                    case mKingloot:
                        result = m_Kingloot.hit(this, myBullet, myWorld);
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Spawns one blood debris per 32 square pixels of sprite, rounded down. A 10x10 monster throws
     * 3; one under 32 square pixels throws none.
     */
    public final void throwBloodAndBones(World myWorld) {
        int i=(this.w*this.h)>>5;

        while(--i>=0) {
            FX.addFX(FX.fDEBRI,this.x,this.y,FX.DEBRIS_BLOOD,myWorld);
        }
    }

    /**
     * Turns e into one of four glyph sprites placed around its current position: id 0 near the
     * top, 1 on the right, 2 at the bottom and 3 on the left of a roughly 60-pixel square. Other
     * ids keep the existing size and frame. In every case the fixed-point position is recomputed
     * from the moved x and y, aiCountdown takes the quest's current target and xOffsetAdd stores
     * the id.
     */
    public static final void setGlyph(Monster e, int mID, World myWorld) {
        switch (mID) {
            case 0:
                e.w = 5;
                e.h = 5;
                e.xOffset = 413;
                e.yOffset = 130;
                e.x += 29;
                e.y += 2;
                break;
            case 1:
                e.w = 5;
                e.h = 5;
                e.xOffset = 407;
                e.yOffset = 130;
                e.x += 56;
                e.y += 30;
                break;
            case 2:
                e.w = 5;
                e.h = 5;
                e.xOffset = 401;
                e.yOffset = 130;
                e.x += 30;
                e.y += 57;
                break;
            case 3:
                e.w = 5;
                e.h = 6;
                e.xOffset = 395;
                e.yOffset = 130;
                e.x += 3;
                e.y += 29;
                break;
        }

        e.floatX = e.x << 4;
        e.floatY = e.y << 4;
        e.aiCountdown = myWorld.getQuestTarget(e.myQuestID);
        e.xOffsetAdd = mID;
    }

    /**
     * Meant to be called every tick. Fire FX spawns when fireDelay is 0 and the monster is on
     * screen; setting 3 and decrementing in the same call spaces spawns three calls apart. The
     * light is added on every call at screen coordinates, with its third argument cycling through
     * 64..71 as worldAge advances. fireDelay is the same field critter attacks use as a cooldown.
     */
    public static final void addFlame(Monster e, World myWorld) {
        if (e.fireDelay==0&&e.onScreen) {
            FX.addFX(FX.fFIRE, e.x+(e.w>>1)-4+(World.worldAge%2),e.y-4,e.h,myWorld);
            e.fireDelay=3;
        }

        if (e.fireDelay>0) {
            e.fireDelay--;
        }
        Light.addLight(e.x+(e.w>>1)-World.offsetX,(e.y+2)-World.offsetY,(World.worldAge % 8)+64,5,1f,0.91f,0.125f,1f);
    }

    /**
     * A single pass of four nudges, vertical first, so the sideways probes use the corrected
     * height. A solid tile under the foot centre lifts the foot to 2 pixels above that tile. A
     * solid tile at the top centre puts y one pixel into the row below. A solid tile at x+w moves
     * the monster so x+w sits 2 pixels before it. A solid tile at the left edge moves x to 2
     * pixels into the next column. Only x and y change, and updateMonster overwrites them from
     * floatX/floatY, so the fixed-point position must be derived after this runs.
     */
    public final void dontSpawnInWall(World myWorld) {
        int ty = (y + this.h) >> 4;
        if (myWorld.isSolid((x + (this.w >> 1)) >> 4, ty)) {
            y = (ty << 4) - (this.h + 2);
        }

        ty = y >> 4;
        if (myWorld.isSolid((x + (this.w >> 1)) >> 4, ty)) {
            y = (ty << 4) + 17;
        }

        int tx = (x + this.w) >> 4;
        ty = (y + (this.h >> 1)) >> 4;
        if (myWorld.isSolid(tx, ty)) {
            x = (tx << 4) - (this.w + 2);
        }

        tx = x >> 4;
        if (myWorld.isSolid(tx, ty)) {
            x = (tx << 4) + 18;
        }
    }

    /**
     * Notifies players of a visible monster: both players in co-op, otherwise only player 0.
     */
    public final void signalPlayers(World myWorld) {
        if (this.visible) {
            if (World.gameType==World.gameTypeCOOP) {
                Player.playerList[0].monsterNear(this,myWorld);
                Player.playerList[1].monsterNear(this,myWorld);
            } else {
                Player.playerList[0].monsterNear(this,myWorld);
            }
        }

    }

    /**
     * Runs one tick of critter AI, and only while the critter is on screen. A player freeze pauses
     * the active states. Otherwise the aiState machine runs, and then a visible critter moves,
     * turns to face the player, steps its animation, notifies players and leaves water ripples.
     * The two dying states return early and skip everything after the switch.
     */
    public final void critterupdate(World myWorld, Player tmpPlayer) {
        if (this.onScreen && (this.onScreen || Globals.isDesktop)) {

            if (this.fireDelay > 0) {
                this.fireDelay--;
            }

            // A freeze holds states below 6 in place (default, delayed attack, attack,
            // after-attack delay, invisible, appearing), while dormant spawn and quest states keep
            // running. Near the end of the freeze (countdown under 32, first half of each 8-tick
            // cycle) a visible critter is hidden.
            if (tmpPlayer.hasFreeze() && (aiState < 6)) {
                if (this.visible) {
                    if (tmpPlayer.freezeCountDown() < 32 && tmpPlayer.freezeCountDown() % 8 < 4) {
                        this.visible = false;
                    } else {
                        this.visible = true;
                    }
                }
                signalPlayers(myWorld);
                return;

            }

            switch (aiState) {
                // Holds the pre-attack pose for aiCountdown ticks (12, or 24 for the cyclops),
                // then attacks on the next tick. A minotaur enters its attack with aiCountdown 24.
                case aiCritterDelayAttack:
                    if (aiCountdown > 0) {
                        aiCountdown--;
                        break;
                    } else {
                        aiState = aiCritterAttack;

                        if (subType == critter_minotaur) {
                            aiCountdown = 24;
                        }

                    }
                    break;

                // Critters with a nonzero attack reach show the attack frame at frameX + 2w, stop
                // and hold it for 10 ticks. The state returns to default unless a subtype below
                // says otherwise, and fireDelay sets the cooldown before the next attack check.
                case aiCritterAttack:
                    if (properties[subType][propAttackReach] != 0) {
                        this.xOffset = properties[subType][propFrameX] + (properties[subType][propW] << 1);
                        this.xSpeed = 0;
                        this.ySpeed = 0;
                        this.animDelay = 10;
                    }

                    aiState = aiCritterDefault;
                    switch (this.subType) {
                        case critter_skull:
                            Audio.playSoundPitched(Audio.FX_SKULLBITE);
                            if (tmpPlayer != null) {
                                tmpPlayer.hit(this.strength, myWorld);
                            }

                            this.fireDelay = 10;
                            break;

                        case critter_skullbaby:
                            Audio.playSoundPitched(Audio.FX_SKULLBITE);
                            if (tmpPlayer != null) {
                                tmpPlayer.hit(this.strength, myWorld);
                            }

                            this.fireDelay = 10;
                            break;

                        case critter_devil:
                            Audio.playSoundPitched(Audio.FX_FIREBALL);
                            this.fireDelay = 20;
                            Bullets.addBullet(Bullets.bOWNER_MONSTER, this.strength, Bullets.bFIREBALL, x + 2, y + 2, 0, tmpPlayer.x, tmpPlayer.y, myWorld);
                            break;

                        // When myRandom(100) is above 88, it fires a zero-strength fireball from
                        // nearer its centre, with a sound if on screen. Otherwise it fires a
                        // fireball carrying strength, with 1 instead of 0 in the argument before
                        // the target.
                        case critter_flame:
                            if (myRandom(100)>88) {
                                if (this.onScreen) {
                                    Audio.playSoundPitched(Audio.FX_FIREBALL);
                                }
                                Bullets.addBullet(Bullets.bOWNER_MONSTER, 0, Bullets.bFIREBALL, x + 11, y + 8, 0, tmpPlayer.x, tmpPlayer.y, myWorld);
                            } else {
                                Bullets.addBullet(Bullets.bOWNER_MONSTER, this.strength, Bullets.bFIREBALL, x + 2, y + 2, 1, tmpPlayer.x, tmpPlayer.y, myWorld);
                            }
                            this.fireDelay = 16;
                            break;

                        case critter_rat:
                            if (tmpPlayer != null) {
                                tmpPlayer.hit(this.strength, myWorld);
                            }
                            this.fireDelay = 24;
                            break;

                        case critter_ghoul:
                            Audio.playSoundPitched(Audio.FX_GHOULSHOOT);
                            this.fireDelay = 20;
                            Bullets.addBullet(Bullets.bOWNER_MONSTER, this.strength, Bullets.bMAGIC, x + 8, y + 8, 0, tmpPlayer.x, tmpPlayer.y, myWorld);
                            break;

                        // Summons a rat at its own position while the last frame counted fewer
                        // than 24 visible on-screen rats.
                        case critter_wartking:
                            this.fireDelay = 40;
                            if (World.activeRatCount < 24) {
                                addMonster(Monster.mCRITTER, x, y, critter_rat, null, myWorld);
                            }
                            break;

                        case critter_worm:
                            Audio.playSoundPitched(Audio.FX_SMALLSPLAT);
                            if (tmpPlayer != null) {
                                tmpPlayer.hit(this.strength, myWorld);
                            }
                            this.fireDelay = 24;
                            break;

                        // Shakes the world, sets off an explosion bullet and throws a ring of 18
                        // dust puffs, one every 20 degrees, at foot level on the side it faces:
                        // the left edge when yOffset is the left-facing row, the right edge
                        // otherwise.
                        case critter_cyclops:
                            World.worldShake = 16;
                            Audio.playSoundPitched(Audio.FX_EXPLODE2);
                            Bullets.addBullet(Bullets.bOWNER_MONSTER, this.strength, Bullets.bEXPLOSION, x + 2, y + 2, 48, tmpPlayer.x, tmpPlayer.y, myWorld);

                            this.fireDelay = 10;

                            int ty=y+(h-4);
                            int tx;
                            if (yOffset==properties[subType][propFrameY]) {
                                tx=x;
                            } else {
                                tx=x+w;
                            }

                            for (int j=0;j<360;j+=20) {
                                FX.addFX(FX.fDUST, tx, ty, j, myWorld);
                            }
                            FX.addFX(FX.fHITPUFFSMALL,tx,ty,3,myWorld);
                            FX.addFX(FX.fHITPUFFSMALL,tx,ty,4,myWorld);
                            break;

                        // Stays in the attack state, firing a quarter-strength fireball every tick
                        // while aiCountdown lasts. From the 24 set on entry that makes 25
                        // fireballs, followed by a 32-tick cooldown and a 16-tick after-attack
                        // delay.
                        case critter_minotaur:
                            World.worldShake = 16;
                            this.fireDelay = 4;
                            Bullets.addBullet(Bullets.bOWNER_MONSTER, this.strength>>2, Bullets.bFIREBALL, x + 2, y + 2, 0, tmpPlayer.x, tmpPlayer.y, myWorld);

                            this.aiState = aiCritterAttack;
                            if (aiCountdown > 0) {
                                aiCountdown--;
                                break;
                            }

                            this.fireDelay = 32;
                            this.aiCountdown = 16;
                            this.aiState = aiCritterAfterAttackDelay;
                            break;

                        // Spawns a skull baby 14 pixels below itself on every pass. While
                        // aiCountdown is positive and fewer than 16 mini skulls were counted, it
                        // only counts down and leaves aiState at default. Otherwise it takes a
                        // 64-tick cooldown and moves to the after-attack delay, which waits out
                        // whatever aiCountdown remains.
                        case critter_skullking:
                            addMonster(Monster.mCRITTER, x, y + 14, critter_skullbaby, null, myWorld);
                            if (aiCountdown > 0 && World.activeMiniSkullCount < 16) {
                                aiCountdown--;
                                break;
                            }

                            this.fireDelay = 64;
                            this.aiState = aiCritterAfterAttackDelay;
                            break;
                    }
                    break;

                case aiCritterAfterAttackDelay:
                    if (aiCountdown > 0) {
                        aiCountdown--;
                        break;
                    } else {
                        this.aiState = aiCritterDefault;
                    }
                    break;

                // Hidden until getQuestTarget for its quest returns 0; aiCritterDied lowers that
                // count. Ghouls then wait for a player, while the others start a 72-tick sparkle
                // spawn.
                case aiCritterLureIdle:
                    this.visible = false;
                    if (myWorld.getQuestTarget(this.myQuestID) == 0) {
                        if (this.subType == critter_ghoul) {
                            aiState = aiCritterGhoulWait;
                            break;
                        }
                        //spew out sparkles before spawning
                        FX.addFX(FX.fSPAWN,x+(this.w>>1)-16,y+this.h-6,1,myWorld);
                        aiCountdown=72;
                        aiState = aiCritterLureSpawn;
                    }

                    break;

                // Sparkles whenever the countdown from 72 reaches a multiple of 18 (54, 36, 18 and
                // 0). Then comes a spawn burst and the default state, which makes the critter
                // visible.
                case aiCritterLureSpawn:
                    this.visible = false;
                    if (aiCountdown>0) {
                        aiCountdown--;

                        if (aiCountdown % 18 == 0) {
                            FX.addFX(FX.fSPAWN,x+(this.w>>1)-16,y+this.h-6,1,myWorld);
                        }
                    } else {
                        //spawn monster(s) and become active
                        FX.addFX(FX.fSPAWN,x,y,0,myWorld);
                        aiState = aiCritterDefault;
                    }
                    break;

                // Hidden until player 0, and in co-op player 1 too, are inside its room, so
                // myRoomID must be a valid room index here. Activation raises the nearest player's
                // danger and freezes movement for 128 ticks. It hands the camera to this quest, so
                // only its dangerous monsters update, and adds magic doors at the room's exit and
                // entry. Minotaur and skullking also show a message. The dust ring has 23 puffs,
                // one every 16 degrees.
                case aiCritterQuestIdle:
                    this.visible = false;

                    if (Player.playerList[0].isInRoom(World.roomList[this.myRoomID])) {
                        if (World.gameType!=World.gameTypeCOOP || Player.playerList[1].isInRoom(World.roomList[this.myRoomID])) {
                            this.visible = true;
                            Audio.playSound(Audio.FX_MINIBOSS);
                            tmpPlayer.increaseDanger(400);
                            this.aiState = aiCritterDefault;
                            this.movementDelay = 128;
                            this.activated = true;
                            myWorld.setCameraTakeOver(x,y,96);
                            myWorld.setCameraQuest(this.myQuestID);
                            myWorld.addMagicDoorAtExit(World.roomList[myRoomID],this.myQuestID);
                            myWorld.addMagicDoorAtEntry(World.roomList[myRoomID],this.myQuestID);

                            switch (this.subType) {
                                case critter_minotaur:
                                    myWorld.setMessage(56, "",3);
                                    break;
                                case critter_skullking:
                                    myWorld.setMessage(55, "",3);
                                    break;
                            }

                            for (int j=0;j<360;j+=16) {
                                FX.addFX(FX.fDUST, this.x+10, this.y+this.h, j, myWorld);
                            }
                        }
                    }
                    break;

                // Appears and activates once a player is within activate reach. A reach of 0, as
                // wartking and skullking have, never passes playerNear.
                case aiCritterInvisible:
                    this.visible = false;

                    if (playerNear(tmpPlayer, properties[this.subType][propActivateReach])) {
                        this.visible = true;
                        activated = true;
                        this.aiState = aiCritterDefault;
                    }

                    break;

                // Marks the spawn spot with a shade effect once a player comes within activate
                // reach, then waits 48 ticks hidden.
                case aiCritterGhoulWait:
                    this.visible = false;

                    if (playerNear(tmpPlayer, properties[this.subType][propActivateReach])) {
                        FX.addFX(FX.fSHADE, x, y + 10, FX.SHADE_SPAWNSPOT, null);
                        aiCountdown = 48;
                        aiState = aiCritterGhoulDelay;
                    }

                    break;

                // Appears with a one-tick hit flash, active at once when its table reach is
                // positive, and free to move immediately.
                case aiCritterGhoulDelay:
                    this.visible = false;

                    if (aiCountdown > 0) {
                        aiCountdown--;
                        break;
                    }

                    hitFlashCounter = 1;
                    this.aiState = aiCritterDefault;
                    if (properties[subType][propActivateReach] > 0) {
                        activated = true;
                    }
                    this.movementDelay = 0;

                    break;

                // Wakes when a player is within 48 pixels. Critters whose table energy is over 100
                // (cyclops, minotaur, skullking) take the 72-tick sparkle spawn; the rest spawn at
                // once and appear after a 12-tick delay.
                case aiCritterSpawnDelay:
                    this.visible = false;

                    if (playerNear(tmpPlayer, 48)) {
                        if (properties[subType][propEnergy]>100) {
                            FX.addFX(FX.fSPAWN,x+(this.w>>1)-16,y+this.h-6,1,myWorld);
                            aiCountdown=72;
                            aiState = aiCritterLureSpawn;
                        } else {
                            FX.addFX(FX.fSPAWN,x,y,0,myWorld);
                            aiCountdown=12;
                            aiState=aiCritterGhoulDelay;
                        }
                    }
                    break;

                // Shakes around the position saved in targetX/targetY by myRandom(3)-1 pixels per
                // tick. For 80 ticks it throws blood and dark dust, returning early so it neither
                // moves nor animates. It then throws 3+myRandom(4) meat chunks and 12 bones, and
                // died makes updateMonster free the slot in this same frame.
                case aiCritterBigDeath:
                    this.x=targetX+myRandom(3)-1;
                    this.y=targetY+myRandom(3)-1;

                    if (this.aiCountdown>0) {
                        this.aiCountdown--;
                        FX.addFX(FX.fDEBRI, x+Globals.getRandomForcedUnseeded(this.w-8),y+Globals.getRandomForcedUnseeded(this.h-8),FX.DEBRIS_BLOOD, myWorld);
                        FX.addFX(FX.fDUSTDARK, x+Globals.getRandomForcedUnseeded(this.w-8),y+Globals.getRandomForcedUnseeded(this.h-8),0, myWorld);
                        return;
                    } else {
                        //enough exploding... go die...
                        Audio.playSoundPitched(Audio.FX_BIGDEATH);
                        World.doExplodeSound=true;

                        int i=3+myRandom(4);
                        while(--i>=0) {
                            FX.addFX(FX.fDEBRI,x+Globals.getRandomForcedUnseeded(this.w-8),y+Globals.getRandomForcedUnseeded(this.h-8),FX.DEBRIS_BIGMEAT,myWorld);
                        }

                        i=12;
                        while(--i>=0) {
                            FX.addFX(FX.fDEBRI,x+Globals.getRandomForcedUnseeded(this.w-8),y+Globals.getRandomForcedUnseeded(this.h-8),FX.DEBRIS_BONES,myWorld);
                        }
                        this.died=true;
                    }

                    return;

                // Runs once. It lowers the quest's target count, marks the critter dead and drops
                // a coin when myRandom(100) exceeds 70, never for rats or skull babies. Cyclops
                // and minotaur undo died and switch to the big death, showing the frame at frameX
                // + 4w; the minotaur also flags the nearest player.
                case aiCritterDied:
                    if (this.myQuestID>=0) {
                        myWorld.decreaseQuestTarget(this.myQuestID);
                    }
                    this.died = true;
                    Audio.playSoundPitched(Audio.FX_SMALLSPLAT);
                    if (myRandom(100) > 70 && subType != critter_rat && subType != critter_skullbaby) {
                        addMonster(Monster.mTREASURE, x, y, m_Treasure.I_COIN, null, myWorld);
                    }

                    if (this.subType==critter_worm) {
                        Audio.playSoundPitched(Audio.FX_GORESPLAT);
                        FX.addFX(FX.fDEBRI,this.x,this.y,FX.DEBRIS_BIGMEAT,myWorld);
                    } else if(this.subType==critter_cyclops||this.subType==critter_minotaur) {
                        if (this.subType==critter_minotaur) {
                            tmpPlayer.killedMinotaur=true;
                        }
                        this.aiState=aiCritterBigDeath;
                        this.aiCountdown=80;
                        this.died=false;
                        this.targetX=x;
                        this.targetY=y;
                        this.xOffset=properties[subType][propFrameX]+(properties[subType][propW]<<2);
                        Audio.playSound(Audio.FX_BIGPAIN);
                    }
                    return;

                // Visible roaming state. Each time movementDelay runs out, a new velocity is
                // chosen. An activated critter chases the player at attack speed; otherwise it
                // wanders at idle speed and activates if a player is within activate reach. Skull
                // example: a chase gap of 30 pixels is clamped to 8, which is half a pixel per
                // tick.
                case aiCritterDefault:
                    this.visible = true;
                    if (aiCountdown > 0) {
                        aiCountdown--;
                    }

                    if (this.movementDelay > 0) {
                        this.movementDelay--;

                    } else {
                        if (this.activated) {
                            targetPlayer(tmpPlayer, properties[subType][propAttackReach]);
                            // Only the worm has propNoMovementDelay set, so it re-aims every tick.
                            if (properties[subType][propNoMovementDelay]==0) {
                                this.movementDelay = 16 + myRandom(7);
                            }

                            if (this.xSpeed < -properties[this.subType][propAttackSpeed]) {
                                this.xSpeed = -properties[this.subType][propAttackSpeed];
                            } else if (this.xSpeed > properties[this.subType][propAttackSpeed]) {
                                this.xSpeed = properties[this.subType][propAttackSpeed];
                            }

                            if (this.ySpeed < -properties[this.subType][propAttackSpeed]) {
                                this.ySpeed = -properties[this.subType][propAttackSpeed];
                            } else if (this.ySpeed > properties[this.subType][propAttackSpeed]) {
                                this.ySpeed = properties[this.subType][propAttackSpeed];
                            }

                            // A speed above 8 means more than half a pixel per tick, so only a
                            // fast-moving minotaur plays the walk sound.
                            if (this.subType==critter_minotaur&&this.onScreen) {
                                //minotaur sndWALK
                                if (Math.abs(xSpeed)>8||Math.abs(ySpeed)>8) {

                                    if (playerNear(tmpPlayer, properties[this.subType][propActivateReach])) {
                                        Audio.playSoundPitched(Audio.FX_MINOTAURWALK);
                                    }

                                }
                            }
                        } else {
                            //any 4 movement
                            targetRandom(8);

                            if (properties[this.subType][propActivateReach] > 0) {
                                if (playerNear(tmpPlayer, properties[this.subType][propActivateReach])) {
                                    this.activated = true;
                                }
                            }

                            if (properties[this.subType][propNoMovementDelay]==0) {
                                this.movementDelay = 16 + myRandom(32);
                            }

                            if (this.xSpeed < -properties[this.subType][propIdleSpeed]) {
                                this.xSpeed = -properties[this.subType][propIdleSpeed];
                            } else if (this.xSpeed > properties[this.subType][propIdleSpeed]) {
                                this.xSpeed = properties[this.subType][propIdleSpeed];
                            }

                            if (this.ySpeed < -properties[this.subType][propIdleSpeed]) {
                                this.ySpeed = -properties[this.subType][propIdleSpeed];
                            } else if (this.ySpeed > properties[this.subType][propIdleSpeed]) {
                                this.ySpeed = properties[this.subType][propIdleSpeed];
                            }
                        }
                    }

                    // Choosing a new velocity also sets movementDelay, so this test passes only on
                    // the tick the delay counts down to 0, or on every tick for critters without a
                    // movement delay. An attack reach of 0 skips the range check.
                    if ((this.fireDelay == 0) && (movementDelay == 0) && (this.onScreen)) {
                        if (properties[this.subType][propAttackReach] == 0 || (playerNear(tmpPlayer, properties[this.subType][propAttackReach]))) {
                            // Critters with a pre-attack frame stop and show it (frameX + 4w for
                            // triple-frame sprites, frameX + 3w otherwise) for 12 ticks, or 24 for
                            // the cyclops, then attack through aiCritterDelayAttack. The others go
                            // straight to the attack state.
                            if (properties[this.subType][propHasPreAttackFrame] == 1) {

                                if (properties[this.subType][propTripleFrame]==1) {
                                    this.xOffset = properties[this.subType][propFrameX];
                                    this.xOffset += (properties[this.subType][propW] * 4);
                                } else {
                                    this.xOffset = properties[this.subType][propFrameX] + (properties[this.subType][propW] * 3);
                                }
                                this.xSpeed = 0;
                                this.ySpeed = 0;
                                this.animDelay = 12;
                                this.aiCountdown = 12;
                                this.aiState = aiCritterDelayAttack;
                                this.fireDelay = 0;
                                switch(this.subType) {
                                    case critter_cyclops:
                                        this.aiCountdown=24;
                                        this.animDelay=24;
                                        Audio.playSoundPitched(Audio.FX_CYCLOP);
                                        break;
                                    case critter_minotaur:
                                        Audio.playSoundPitched(Audio.FX_MINOTAUR);
                                        break;
                                }
                            } else {
                                aiState = aiCritterAttack;

                                switch (this.subType) {
                                    // The skullking starts its summoning burst with aiCountdown 4.
                                    case critter_skullking:
                                        this.aiCountdown = 4;
                                        Audio.playSoundPitched(Audio.FX_SKULLKING);
                                        break;
                                }
                            }
                        }
                    }

                    break;
            }

            // Boss bars sum the current and starting energy of visible cyclops, minotaur and
            // skullking inside a view box that extends 64 pixels further right. This method only
            // ever adds to the World totals.
            if (this.visible && (this.x + this.w > World.offsetX && this.y + this.h > World.offsetY && this.x < World.offsetX + Render.width + 64 && this.y < World.offsetY + Render.height)) {
                switch (this.subType) {
                    case critter_cyclops:
                    case critter_minotaur:
                    case critter_skullking:
                        World.monsterBossEnergy += this.energy;
                        World.monsterBossEnergyMax += this.memoryEnergy;
                        break;
                }
            }

            // Flame critters add two layered lights at screen coordinates.
            if (this.subType == critter_flame) {
                Light.addLight(x - World.offsetX, y - World.offsetY, 16, 4, 0.99f, 0.866f, 0.172f, 1f);
                Light.addLight(x - World.offsetX, y - World.offsetY, 96, 5, 0.968f, 0.635f, 0.05f, 1f);
            }

            // Hidden critters do not move; vertical motion is resolved before horizontal.
            if (this.visible) {
                doVertical(myWorld);
                doHorizontal(myWorld);
            }

            // Picks the facing row: a player centre left of the critter centre uses the row at
            // frameY, right of it the row h+1 below. A player directly above or below keeps the
            // current row.
            if(tmpPlayer!=null&&tmpPlayer.x+8<x+(w>>1)) {
                this.yOffset=properties[this.subType][propFrameY];
            } else if(tmpPlayer!=null&&tmpPlayer.x+8>x+(w>>1)) {
                this.yOffset=properties[this.subType][propFrameY]+1+properties[this.subType][propH];
            }

            // Triple-frame sprites step back and forth through frameX, frameX+w and frameX+2w, for
            // the cyclops 218, 236 and 254. An attack frame beyond that range is pulled back to
            // frameX+2w and then reverses. Other sprites toggle between the first two frames, so
            // an attack frame falls back to frameX.
            if (this.animDelay>0) {
                this.animDelay--;
            } else {
                //animate
                this.animDelay=myRandom(8)+8;
                if (properties[this.subType][propTripleFrame]==1) {
                    this.xOffset+=xOffsetAdd;

                    if (this.xOffset<=properties[this.subType][propFrameX]) {
                        this.xOffset=properties[this.subType][propFrameX];
                        xOffsetAdd=this.w;
                    } else if(this.xOffset>=properties[this.subType][propFrameX]+(this.w<<1)) {
                        this.xOffset=properties[this.subType][propFrameX]+(this.w<<1);
                        xOffsetAdd=-this.w;
                    }
                } else {
                    if (this.xOffset==properties[this.subType][propFrameX]) {
                        this.xOffset=properties[this.subType][propFrameX]+properties[this.subType][propW];
                    } else {
                        this.xOffset=properties[this.subType][propFrameX];
                    }
                }
            }

            signalPlayers(myWorld);

            // On the water tile set, a moving on-screen critter leaves two ripples every 14 world
            // ticks: at its top-left and bottom-left when moving mostly sideways, and at its
            // bottom-right otherwise.
            if (onScreen) {
                if (World.SpriteSet == World.setWATER) {
                    if (World.worldAge % 14 == 0 && (xSpeed != 0 || ySpeed != 0)) {
                        int tox;
                        int toy;
                        if (Math.abs(xSpeed)>Math.abs(ySpeed)) {
                            tox=x+2;
                            toy=y;

                            FX.addFX(FX.fWATERRIPPLE,tox,toy,0,myWorld);
                            FX.addFX(FX.fWATERRIPPLE,tox,toy+h,2,myWorld);
                        } else {
                            tox=x+w;
                            toy=y+h;
                            FX.addFX(FX.fWATERRIPPLE,tox,toy,3,myWorld);
                            FX.addFX(FX.fWATERRIPPLE,tox,toy,1,myWorld);
                        }
                    }
                }
            }
        }
    }

}
