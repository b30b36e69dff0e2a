package com.galsaria.dungeon2;

import com.galsaria.dungeon2.ai.Monster;
import com.galsaria.dungeon2.ai.m_Avatar;
import com.galsaria.dungeon2.ai.m_Scenery;
import com.galsaria.dungeon2.ai.m_Treasure;

public class World {
    public static int SpriteSet;

    public static int level;
    public static int gameType;

    public int[] questTypesCount = new int[100];
    public int questID, questCurrent;
    public int questType;

    /**
     * Indexed by avatar type, so types from avatarRandom must stay below 16.
     */
    private int[] avatarTypeSpawnedLast = new int[16];

    /**
     * Nothing in this class resets these, so each World adds at most one shop and one avatar room.
     */
    boolean addedShop;
    boolean addedAvatarRoom;
    boolean done;

    int possibleLastDoorX;
    int possibleLastDoorY;

    /**
     * Scratch coordinates shared by all placement steps, so each step sets them before use.
     */
    int tx, ty;
    int tx2, ty2;

    /**
     * Decorates a room. A shop is tried first. Otherwise the traps, arena, avatar and scenery
     * options are tried. Returns whether the room counts as special.
     */
    public final boolean specialRoom(DungeonRoom newRoom, int Depth, boolean isSecretArea) {
        boolean hasSpecialRoom = false;
        int Itterations;
        int itterateCount;

        if (Depth > 1 && !addedShop && !newRoom.hasTeleporter && newRoom.w > 4 && newRoom.h > 3 && newRoom.w < 8 && newRoom.h < 8 && !isSecretArea) {

            int randomItem1, randomItem2;
            // shop!

            // assign two random items first
            randomItem1 = com.galsaria.dungeon2.Globals.getRandom(m_Treasure.buyableItems.length);
            itterateCount = 24;
            // Redraws while the pick is a scroll whose spell is not unlocked. The spell index
            // checked is the item id minus 20. After 24 failed draws the first buyable entry is
            // used instead.
            while (m_Treasure.isMagicScroll(m_Treasure.buyableItems[randomItem1]) && itterateCount > 0 && !hasUnlockedSpelled(m_Treasure.buyableItems[randomItem1] - 20)) {
                randomItem1 = com.galsaria.dungeon2.Globals.getRandom(m_Treasure.buyableItems.length);
                itterateCount--;
            }
            if (itterateCount == 0) {
                randomItem1 = 0;
            }
            randomItem2 = randomItem1;
            itterateCount = 24;

            // The second item must differ from the first. Its scroll redraws and its distinctness
            // redraws use the same 24-try counter, and running out falls back to the second
            // buyable entry.
            while (randomItem2 == randomItem1 && itterateCount > 0) {
                randomItem2 = com.galsaria.dungeon2.Globals.getRandom(m_Treasure.buyableItems.length);
                while (m_Treasure.isMagicScroll(m_Treasure.buyableItems[randomItem2]) && itterateCount > 0 && !hasUnlockedSpelled(m_Treasure.buyableItems[randomItem2] - 20)) {
                    randomItem2 = com.galsaria.dungeon2.Globals.getRandom(m_Treasure.buyableItems.length);
                    itterateCount--;
                }

                itterateCount--;
            }
            if (itterateCount == 0) {
                randomItem2 = 1;
            }
            // From here both variables hold item ids, not indexes into buyableItems.
            randomItem1 = m_Treasure.buyableItems[randomItem1];
            randomItem2 = m_Treasure.buyableItems[randomItem2];

            clearRoom(newRoom);

            switch (newRoom.directionEntry) {
                case 0:
                    if (newRoom.corridorEntry < newRoom.x + (newRoom.w >> 1)) {
                        tx = newRoom.x + newRoom.w - 5;
                    } else {
                        tx = newRoom.x + 2;
                    }
                    ty = newRoom.y + newRoom.h - 3;
                    // items and stuff
                    Monster.addMonster(4, -tx, -ty, 0, newRoom, this);
                    put(tx, ty, 11);
                    tx = newRoom.x + 1;
                    ty++;
                    Monster.addMonster(1, -tx, -ty, 6, newRoom, this);
                    put(tx, ty, 10);
                    put(tx + 1, ty, 10);
                    tx++;
                    // Shop items take pixel positions (tile << 4, nudged up and left), not negated
                    // tile coordinates, and the item id is passed negated. For example, tile (5,7)
                    // gives (74,104).
                    Monster.addMonster(3, (tx << 4) - 6, (ty << 4) - 8, -randomItem1, newRoom, this);

                    tx = newRoom.x + newRoom.w - 2;
                    Monster.addMonster(1, -tx, -ty, 6, newRoom, this);
                    put(tx, ty, 10);
                    put(tx + 1, ty, 10);
                    // The second item is placed only when its id is positive.
                    if (randomItem2 > 0) {
                        tx++;
                        Monster.addMonster(3, (tx << 4) - 6, (ty << 4) - 8, -randomItem2, newRoom, this);
                    }
                    // The door's last argument is the side opposite the entry: entry 0 gives 2, 1
                    // gives 3, 2 gives 0 and 3 gives 1.
                    Monster.addMonster(2, -possibleLastDoorX, -possibleLastDoorY, 2, newRoom, this);
                    break;

                case 1:
                    if (newRoom.corridorEntry < newRoom.y + (newRoom.h >> 1)) {
                        ty = newRoom.y + newRoom.h - 3;
                    } else {
                        ty = newRoom.y + 1;
                    }
                    tx = newRoom.x + 2;
                    Monster.addMonster(4, -tx, -ty, 0, newRoom, this);
                    put(tx, ty, 11);
                    // items and stuff
                    tx = newRoom.x + 1;
                    ty++;

                    Monster.addMonster(1, -tx, -ty, 6, newRoom, this);
                    put(tx, ty, 10);
                    put(tx + 1, ty, 10);
                    tx++;
                    Monster.addMonster(3, (tx << 4) - 6, (ty << 4) - 8, -randomItem1, newRoom, this);

                    tx = newRoom.x + newRoom.w - 2;
                    Monster.addMonster(1, -tx, -ty, 6, newRoom, this);
                    put(tx, ty, 10);
                    put(tx + 1, ty, 10);
                    if (randomItem2 > 0) {
                        tx++;
                        Monster.addMonster(3, (tx << 4) - 6, (ty << 4) - 8, -randomItem2, newRoom, this);
                    }
                    Monster.addMonster(2, -possibleLastDoorX, -possibleLastDoorY, 3, newRoom, this);
                    break;

                case 2:
                    if (newRoom.corridorEntry < newRoom.x + (newRoom.w >> 1)) {
                        tx = newRoom.x + newRoom.w - 5;
                    } else {
                        tx = newRoom.x + 2;
                    }
                    ty = newRoom.y + 2;
                    // items and stuff
                    Monster.addMonster(4, -tx, -ty, 0, newRoom, this);
                    put(tx, ty, 11);
                    tx = newRoom.x + 1;
                    ty++;
                    Monster.addMonster(1, -tx, -ty, 6, newRoom, this);
                    put(tx, ty, 10);
                    put(tx + 1, ty, 10);
                    tx++;
                    Monster.addMonster(3, (tx << 4) - 6, (ty << 4) - 8, -randomItem1, newRoom, this);

                    tx = newRoom.x + newRoom.w - 2;
                    Monster.addMonster(1, -tx, -ty, 6, newRoom, this);
                    put(tx, ty, 10);
                    put(tx + 1, ty, 10);
                    if (randomItem2 > 0) {
                        tx++;
                        Monster.addMonster(3, (tx << 4) - 6, (ty << 4) - 8, -randomItem2, newRoom, this);
                    }

                    Monster.addMonster(2, -possibleLastDoorX, -possibleLastDoorY, 0, newRoom, this);
                    break;

                case 3:
                    if (newRoom.corridorEntry < newRoom.y + (newRoom.h >> 1)) {
                        ty = newRoom.y + newRoom.h - 3;
                    } else {
                        ty = newRoom.y + 1;
                    }
                    tx = newRoom.x + 2;
                    Monster.addMonster(4, -tx, -ty, 0, newRoom, this);
                    put(tx, ty, 11);
                    // items and stuff
                    tx = newRoom.x + 1;
                    ty++;
                    Monster.addMonster(1, -tx, -ty, 6, newRoom, this);
                    put(tx, ty, 10);
                    put(tx + 1, ty, 10);
                    tx++;
                    Monster.addMonster(3, (tx << 4) - 6, (ty << 4) - 8, -randomItem1, newRoom, this);

                    tx = newRoom.x + newRoom.w - 2;
                    Monster.addMonster(1, -tx, -ty, 6, newRoom, this);
                    put(tx, ty, 10);
                    put(tx + 1, ty, 10);
                    if (randomItem2 > 0) {
                        tx++;
                        Monster.addMonster(3, (tx << 4) - 6, (ty << 4) - 8, -randomItem2, newRoom, this);
                    }
                    Monster.addMonster(2, -possibleLastDoorX, -possibleLastDoorY, 1, newRoom, this);
                    break;
            }
            addedShop = true;
            Monster.clearMonster(possibleLastDoorX, possibleLastDoorY - 4, 1, 6, 11);
            addRandomScenery(newRoom);
            hasSpecialRoom = true;

        } else {

            // Wall traps appear only when the room is entered from side 0 or 2, and each side is
            // skipped when the room exits through it.
            if ((level > 24 || SpriteSet == 14) && SpriteSet != 13 && newRoom.w > 4 && newRoom.h > 3 && (newRoom.directionEntry == 2 || newRoom.directionEntry == 0)) {
                // left side ->
                if (newRoom.directionExit != 3) {
                    tx = newRoom.x;
                    ty = newRoom.y;
                    while (ty < newRoom.y + newRoom.h) {
                        // Each wall tile in the column gets a type-2 monster, tile 6, and tile 11
                        // on the floor tile beside it.
                        if (isWall(tx, ty)) {
                            Monster.addMonster(2, -tx, -ty, 20, newRoom, this);
                            put(tx, ty, 6);
                            put(tx + 1, ty, 11);
                        }
                        ty++;
                    }
                }
                // right side
                if (newRoom.directionExit != 1) {
                    // The right column is taken at x+w+1.
                    tx = newRoom.x + newRoom.w + 1;
                    ty = newRoom.y;
                    while (ty < newRoom.y + newRoom.h) {
                        if (isWall(tx, ty)) {
                            Monster.addMonster(2, -tx, -ty, 20, newRoom, this);
                            put(tx, ty, 6);
                            put(tx - 1, ty, 11);
                        }
                        ty++;
                    }
                }
            }

            // perhaps the room has a spikepit in it?
            if (level > 3 && newRoom.w >= 4 && newRoom.h >= 4 && newRoom.w <= 7 && newRoom.h <= 7 && com.galsaria.dungeon2.Globals.getRandom(100) > 70) {
                // add a whole room spike pit! (if it's not too big)
                addSpikePit(newRoom);
                // One pass per half the room area, e.g. 15 for a 6x5 room.
                Itterations = (newRoom.w * newRoom.h) >> 1;

                while (Itterations > 0) {
                    // Outside secret areas a tile is tried when getRandom(80) falls below half the
                    // area, so a 6x5 room has 15 chances in 80 per pass. Secret areas compare
                    // getRandom(8) against the full area, which is at least 16 here.
                    if ((!isSecretArea && com.galsaria.dungeon2.Globals.getRandom(80) < ((newRoom.w * newRoom.h) >> 1)) || (isSecretArea && com.galsaria.dungeon2.Globals.getRandom(8) < (newRoom.w * newRoom.h))) {
                        // Using w-1 and h-1 keeps picks off the last column and row.
                        tx = newRoom.x + com.galsaria.dungeon2.Globals.getRandom(newRoom.w - 1);
                        ty = newRoom.y + com.galsaria.dungeon2.Globals.getRandom(newRoom.h - 1);
                        if (!isSolid(tx, ty)) {
                            Monster.addMonster(3, tx << 4, ty << 4, -1, newRoom, this);
                            put(tx, ty, 11);
                        }
                    }
                    Itterations--;
                }
                com.galsaria.dungeon2.Globals.debug("....add specialroom: spikepit");

                hasSpecialRoom = true;
            }

            // Only every third room by array index can become a sharp-bones room.
            if (!hasSpecialRoom && (newRoom.arrayIndex % 3 == 0 && newRoom.w >= 3 && newRoom.h >= 3 && newRoom.w <= 6 && newRoom.h <= 6 && com.galsaria.dungeon2.Globals.getRandom(100) > 80)) {
                // add a whole room of sharp bones!
                fillRoomWithSpecialTiles(newRoom, 1);
                hasSpecialRoom = true;
                com.galsaria.dungeon2.Globals.debug("....add specialroom: SharpBones (depth:" + Depth + ")");
            }

            if (!hasSpecialRoom && (newRoom.arrayIndex % 2 == 0 && newRoom.w >= 3 && newRoom.h >= 3 && newRoom.w <= 6 && newRoom.h <= 6 && com.galsaria.dungeon2.Globals.getRandom(100) > 90)) {
                // add a whole room of flamers / spikes

                if (com.galsaria.dungeon2.Globals.getRandom(100) <= 50 && (SpriteSet != 10 || SpriteSet == 13 || SpriteSet == 14 || SpriteSet == 12)) {
                    fillRoomWithSpecialTiles(newRoom, 2);
                } else {
                    fillRoomWithSpecialTiles(newRoom, 6);
                }
                com.galsaria.dungeon2.Globals.debug("....add specialroom: flamers/spikeroom");
                // This room is returned as not special, unlike the sharp-bones room.
                hasSpecialRoom = false;
            } else {

                // does it get any sketchy specials?
                if (SpriteSet != 10 && (level <= 5 || newRoom.w > (newRoom.h >> 1) || SpriteSet == 13 || SpriteSet == 12 || SpriteSet == 14)) {

                    // hmmm... maybe turn it into a little arena?
                    if (newRoom.w > 4 && newRoom.h == newRoom.w && com.galsaria.dungeon2.Globals.getRandom(100) > 80 && SpriteSet != 13 && SpriteSet != 12) {
                        tx = newRoom.x + (newRoom.w >> 1);
                        ty = newRoom.y + (newRoom.h >> 1);
                        if (!isSolid(tx, ty)) {
                            // Arena rooms register quest type 99, which questTypesCount (size 100)
                            // must be able to index.
                            questType = 99;
                            setQuestType(questID, questType);
                            questTypesCount[questType]++;
                            questCurrent = questID;

                            // pick one of four treasures in the middle
                            tx2 = com.galsaria.dungeon2.Globals.getRandom(100);
                            if (tx2 > 75) {
                                Monster.addMonster(1, -tx, -ty, 33, newRoom, this);
                            } else {
                                if (tx2 > 50) {
                                    Monster.addMonster(1, -tx, -ty, 31, newRoom, this);
                                } else {
                                    if (tx2 <= 25 && gameType != 2) {
                                        Monster.addMonster(1, -tx, -ty, 34, newRoom, this);
                                    } else {
                                        Monster.addMonster(1, -tx, -ty, 32, newRoom, this);
                                    }
                                }
                            }
                            setQuestTarget(questID, 1);
                            itterateCount = 8;
                            // tx2 is reused as the value for every type-0 monster spawned below,
                            // and a roll of 3 is turned into 2.
                            tx2 = com.galsaria.dungeon2.Globals.getRandom(6);
                            switch (tx2) {
                                case 9:
                                    itterateCount = 3;
                                    break;
                                case 10:
                                    itterateCount = 1;
                                    break;
                            }
                            if (tx2 == 3) {
                                tx2 = 2;
                            }

                            // Each attempt that lands on a solid tile is dropped rather than
                            // retried, so fewer than itterateCount monsters may appear.
                            while (itterateCount > 0) {
                                tx = newRoom.x + com.galsaria.dungeon2.Globals.getRandom(newRoom.w);
                                ty = newRoom.y + com.galsaria.dungeon2.Globals.getRandom(newRoom.h);
                                if (!isSolid(tx, ty)) {
                                    Monster.addMonster(0, -tx, -ty, tx2, newRoom, this);
                                }
                                itterateCount--;
                            }

                            // Quest bookkeeping is closed off before returning, so the next quest
                            // gets a fresh id and none is left current.
                            questID++;
                            questCurrent = -1;
                            return true;
                        }
                    }

                    if (level > 5 && newRoom.h <= (newRoom.w >> 1) && SpriteSet != 13 && SpriteSet != 12) {
                        // add a line of floor traps across the room
                        tx = (newRoom.x + 1 + com.galsaria.dungeon2.Globals.getRandom(newRoom.w - 2)) << 4;
                        ty = newRoom.y;
                        if (com.galsaria.dungeon2.Globals.getRandom(100) > 50) {
                            while (ty <= newRoom.y + newRoom.h) {
                                ty2 = ty << 4;
                                // tx is shifted back to a tile column for the solidity test.
                                if (!isSolid(tx >> 4, ty)) {
                                    // Four traps per tile at offsets (0,3), (8,3), (0,9) and
                                    // (8,9), one per quarter.
                                    Monster.addMonster(9, tx, ty2 + 3, 2, newRoom, this);
                                    Monster.addMonster(9, tx + 8, ty2 + 3, 2, newRoom, this);
                                    Monster.addMonster(9, tx, ty2 + 9, 2, newRoom, this);
                                    Monster.addMonster(9, tx + 8, ty2 + 9, 2, newRoom, this);
                                }
                                ty++;
                            }
                        } else {
                            while (ty <= newRoom.y + newRoom.h) {
                                ty2 = ty << 4;
                                if (!isSolid(tx >> 4, ty)) {
                                    Monster.addMonster(9, tx, ty2 + 3, 6, newRoom, this);
                                }
                                ty++;
                            }
                        }
                        hasSpecialRoom = false;
                    } else {

                        // Only very elongated rooms qualify: one side at most half the other.
                        if (level > 15 && com.galsaria.dungeon2.Globals.getRandom(100) > 80 && (newRoom.w <= (newRoom.h >> 1) || newRoom.h <= (newRoom.w >> 1))) {
                            // scatter a random batch of floor overlays
                            Itterations = (newRoom.w * newRoom.h) >> 3;
                            while (Itterations > 0) {
                                tx = newRoom.x + com.galsaria.dungeon2.Globals.getRandom(newRoom.w);
                                ty = newRoom.y + com.galsaria.dungeon2.Globals.getRandom(newRoom.h);
                                if (!isSolid(tx, ty)) {
                                    if (com.galsaria.dungeon2.Globals.getRandom(100) > 50) {
                                        // These overlays are added with no room passed.
                                        Monster.addMonster(9, -tx, -ty, 12, null, this);
                                    } else {
                                        Monster.addMonster(9, -tx, -ty, 13, null, this);
                                    }
                                }
                                Itterations--;
                            }
                            // Returning here skips the wall-trap, avatar, statue and scenery
                            // options below.
                            return false;
                        }

                        if (level > 3 && newRoom.h < 5 && newRoom.w > 6 && SpriteSet != 13 && SpriteSet != 12 && SpriteSet != 14) {
                            // These locals shadow the tx and ty fields, so the fields keep
                            // whatever the earlier steps left in them.
                            int tx = newRoom.x;
                            while (tx < newRoom.x + newRoom.w - 2) {
                                int ty = newRoom.y;
                                while (ty < newRoom.y + newRoom.h - 2) {
                                    if (!isSolid(tx, ty)) {
                                        Monster.addMonster(9, -tx, -ty, 6, newRoom, this);
                                    }
                                    ty++;
                                }
                                tx++;
                            }
                            return false;
                        }

                        // The avatar room needs an area of 7 to 18 tiles, and only one is added
                        // per World.
                        if (!newRoom.hasTeleporter && newRoom.w * newRoom.h >= 7 && newRoom.w * newRoom.h <= 18 && com.galsaria.dungeon2.Globals.getRandom(100) > 70 && !addedAvatarRoom) {
                            // make a room with an avatar

                            // which avatar do we add?
                            boolean OKAvatar = false;
                            itterateCount = 16;
                            int setAvatar = 2;

                            // Up to 16 draws; each draw starts as acceptable and any rule below
                            // can reject it.
                            while (!OKAvatar && itterateCount > 0) {
                                OKAvatar = true;
                                setAvatar = m_Avatar.avatarRandom[com.galsaria.dungeon2.Globals.getRandom(m_Avatar.avatarRandom.length)];

                                // -- overrule with special requirements:
                                if ((setAvatar == 1 || setAvatar == 3) && (SpriteSet == 13 || SpriteSet == 12)) {
                                    OKAvatar = false;
                                }
                                // An avatar type is refused if it spawned within the last five
                                // levels. One placed on level 10 is refused through level 15 and
                                // allowed again on 16. While the array holds its initial 0, every
                                // type is refused below level 5.
                                if (avatarTypeSpawnedLast[setAvatar] > level - 5) {
                                    OKAvatar = false;
                                }
                                if (setAvatar == 5 && level > 44) {
                                    OKAvatar = false;
                                }
                                if (setAvatar == 4 && gameType == 2) {
                                    OKAvatar = false;
                                }

                                itterateCount--;
                            }
                            // If all 16 draws are rejected, the room falls through to the statue
                            // or scenery options.
                            if (OKAvatar) {
                                clearRoom(newRoom);
                                tx = newRoom.x + (newRoom.w >> 1);
                                ty = newRoom.y + (newRoom.h >> 1);

                                Monster.addMonster(4, -tx, -ty, setAvatar, newRoom, this);
                                put(tx, ty, 11);
                                addRandomScenery(newRoom);
                                // Records the level so the five-level rule above applies to later
                                // rooms.
                                avatarTypeSpawnedLast[setAvatar] = level;
                                addedAvatarRoom = true;
                                com.galsaria.dungeon2.Globals.debug(".....placed avatar:" + setAvatar);
                                return true;
                            }
                        }

                        // Rooms at least 9 tiles on each side, with at least one side under 10.
                        if (newRoom.w > 8 && newRoom.h > 8 && (newRoom.w < 10 || newRoom.h < 10)) {
                            // add a skull statue
                            tx = newRoom.x + (newRoom.w >> 1) - 2;
                            ty = newRoom.y + (newRoom.h >> 1);
                            Monster.addMonster(1, -tx, -ty, 35, newRoom, this);
                            putarea(tx, ty - 1, 5, 2, 10);
                            com.galsaria.dungeon2.Globals.debug(".....added skull statue");
                            hasSpecialRoom = false;
                        } else {
                            // just throw some random scenery in here
                            if (newRoom.w < 5 && newRoom.h < 5 && (newRoom.isSecretArea || com.galsaria.dungeon2.Globals.getRandom(100) > 90 || SpriteSet == 12)) {
                                for (int i = 0; i < 8; i++) {
                                    tx = newRoom.x + com.galsaria.dungeon2.Globals.getRandom(newRoom.w);
                                    // h-1 keeps scenery off the bottom row.
                                    ty = newRoom.y + com.galsaria.dungeon2.Globals.getRandom(newRoom.h - 1);
                                    tx2 = com.galsaria.dungeon2.Globals.getRandom(m_Scenery.placableAtRandom.length);
                                    if (!isSolid(tx, ty)) {
                                        Monster.addMonster(1, -tx, -ty, m_Scenery.placableAtRandom[tx2], newRoom, this);
                                        put(tx, ty, 11);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    tx = newRoom.x;
                    // Shift binds looser than addition, so the whole sum is shifted and ty is a
                    // pixel row while tx stays a tile column. For example, y 4 and a roll of 2
                    // give (4+1+2)<<4 = 112.
                    ty = newRoom.y + 1 + com.galsaria.dungeon2.Globals.getRandom(newRoom.h - 2) << 4;

                    if (com.galsaria.dungeon2.Globals.getRandom(100) > 50 && SpriteSet == 10) {
                        // a row with four traps per tile
                        while (tx <= newRoom.x + newRoom.w) {
                            tx2 = tx << 4;
                            if (!isSolid(tx, ty >> 4)) {
                                Monster.addMonster(9, tx2, ty + 3, 2, newRoom, this);
                                Monster.addMonster(9, tx2 + 8, ty + 3, 2, newRoom, this);
                                Monster.addMonster(9, tx2, ty + 9, 2, newRoom, this);
                                Monster.addMonster(9, tx2 + 8, ty + 9, 2, newRoom, this);
                            }
                            tx++;
                        }
                    } else {
                        // a row with one trap per tile
                        while (tx <= newRoom.x + newRoom.w) {
                            tx2 = tx << 4;
                            if (!isSolid(tx, ty >> 4)) {
                                Monster.addMonster(9, tx2, ty + 3, 6, newRoom, this);
                            }
                            tx++;
                        }
                    }
                    hasSpecialRoom = false;
                }
            }
        }
        return hasSpecialRoom;
    }

    /**
     * Lays a checkerboard of 2x2 blocks in absolute tile coordinates: columns switch type every
     * two tiles, and the toggle carried down each column flips on even rows. Like
     * fillRoomWithSpecialTiles, it runs to x+w and y+h inclusive, one tile past clearRoom's range.
     */
    public final void addSpikePit(DungeonRoom newRoom) {
        boolean flamer;
        int x, y;

        for (x = newRoom.x; x <= newRoom.x + newRoom.w; x++) {
            if (x % 4 < 2) {
                flamer = false;
            } else {
                flamer = true;
            }
            for (y = newRoom.y; y <= newRoom.y + newRoom.h; y++) {
                if (y % 2 == 0) {
                    flamer = !flamer;
                }

                if (!isSolid(x, y)) {
                    if (flamer) {
                        Monster.addMonster(9, x << 4, y << 4, 5, newRoom, this);
                    } else {
                        Monster.addMonster(9, x << 4, y << 4, 4, newRoom, this);
                    }
                }
            }
        }
    }

    /**
     * Covers x..x+w and y..y+h inclusive and skips solid tiles.
     */
    public final void fillRoomWithSpecialTiles(DungeonRoom newRoom, int FloorItem) {
        int x, y;

        for (x = newRoom.x; x <= newRoom.x + newRoom.w; x++) {
            for (y = newRoom.y; y <= newRoom.y + newRoom.h; y++) {
                if (!isSolid(x, y)) {
                    Monster.addMonster(9, x << 4, y << 4, FloorItem, newRoom, this);
                }
            }
        }
    }


    /**
     * Makes eight placement attempts. Picks on solid tiles or of scenery type 24 are dropped, not
     * retried, and h-1 keeps picks off the bottom row.
     */
    public final void addRandomScenery(DungeonRoom newRoom) {
        int tx, ty;
        int scenery;

        int i = 0;
        while (i < 8) {
            tx = newRoom.x + com.galsaria.dungeon2.Globals.getRandom(newRoom.w);
            ty = newRoom.y + com.galsaria.dungeon2.Globals.getRandom(newRoom.h - 1);
            scenery = com.galsaria.dungeon2.Globals.getRandom(m_Scenery.placableAtRandom.length);
            if (!isSolid(tx, ty) && m_Scenery.placableAtRandom[scenery] != 24) {
                Monster.addMonster(1, -tx, -ty, m_Scenery.placableAtRandom[scenery], newRoom, this);
                put(tx, ty, 11);
            }
            i++;
        }
    }

    /**
     * Writes tile 0 over x..x+w-1 and y..y+h-1, an exclusive range unlike the fill loops above.
     */
    public final void clearRoom(DungeonRoom newRoom) {
        int x, y;

        for (x = newRoom.x; x < newRoom.x + newRoom.w; x++) {
            for (y = newRoom.y; y < newRoom.y + newRoom.h; y++) {
                put(x, y, 0);
            }
        }
    }
}
