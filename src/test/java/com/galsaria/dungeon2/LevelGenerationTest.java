/*
 * Tests run in name order on one shared game run, which PlayJobsTest.newRun starts if no earlier
 * test has. They change the live world, so each test restores what it touches. The first two call
 * World's generation methods directly on the render thread on a patch of the level. The last three
 * regenerate whole levels through console commands and then search Monster.monsterList.
 */
package com.galsaria.dungeon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.galsaria.dungeon2.ai.Monster;

/** Level generation in one normal run: monsters per room, obstacles, quests and the final boss level. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelGenerationTest {
	static World world() { return myCanvas.myWorld; }

	static void start() throws Exception {
		if (PlayJobsTest.canvas == null) PlayJobsTest.newRun();
	}

	static int count(int type, int tx, int ty) {
		int n = 0;
		// Deleted monsters stay in the list, so they are filtered out here.
		for (Monster m : Monster.monsterList) if (!m.deleted && m.myType == type && m.startX == tx && m.startY == ty) n++;
		return n;
	}

	@Test
	public void a_smallRoomTakesNoMoreMonstersThanItsBudget() throws Exception {
		start();
		int[] placed = new int[1];
		GameRun.onGL(() -> {
			World w = world();
			int x = 100, y = 100;
			// Clears a 6 by 8 block of tiles to 0 around the room, so neither the room nor its
			// border holds old content.
			for (int i = x - 2; i <= x + 3; i++) for (int j = y - 2; j <= y + 5; j++) w.put(i, j, 0);
			DungeonRoom room = new DungeonRoom();
			room.x = x; room.y = y; room.w = 2; room.h = 4;
			// every pick is 18: the monster pass then always tries a skull on (x, y), weight 1 each
			boolean seeded = Globals.getRandomSeeded;
			Random random = Globals.randomGenerator;
			Globals.getRandomSeeded = false;
			Globals.randomGenerator = new Random() { public int nextInt(int n) { return 18 % n; } };
			// Counting before and after keeps skulls already standing on that tile out of the
			// total.
			int before = count(Monster.mCRITTER, x, y);
			try {
				w.addMonsters(room, 1, false);
			} finally {
				Globals.getRandomSeeded = seeded;
				Globals.randomGenerator = random;
			}
			placed[0] = count(Monster.mCRITTER, x, y) - before;
		});
		assertEquals("a 2x4 room has a budget of 2*w*h = 16 spots", 16, placed[0]);
	}

	@Test
	public void b_roomsGetObstaclesOnTheRightWall() throws Exception {
		start();
		boolean[] found = new boolean[1];
		GameRun.onGL(() -> {
			World w = world();
			int bx = -1, by = -1;
			search:
			for (int x = 8; x < 240; x++) for (int y = 8; y < 240; y++) {
				boolean solid = true;
				for (int i = 0; i < 7 && solid; i++) for (int j = 0; j < 7 && solid; j++) solid = w.getTile(x + i, y + j) == World.tSOLID;
				if (solid) { bx = x; by = y; break search; }
			}
			assertTrue("the level has a 7x7 block of rock", bx > 0);
			int prev = w.prevRoomID;
			for (int trial = 0; trial < 30 && !found[0]; trial++) {
				// The block is refilled before each trial, so every placement starts from solid
				// rock.
				w.putarea(bx, by, 7, 7, World.tSOLID);
				DungeonRoom room = new DungeonRoom();
				room.x = bx + 2; room.y = by + 2; room.w = 3; room.h = 3;
				w.placenewRoom(room, 1);
				// Removes the trial room from roomList and restores prevRoomID, leaving the
				// world's room records unchanged.
				World.roomList[w.prevRoomID] = null;
				w.prevRoomID = prev;
				// Checks column x + w, the right wall, from y to y + h. For example, a block at 10
				// gives a room at 12, so column 15 is checked.
				for (int j = room.y; j <= room.y + room.h; j++) found[0] |= w.getTile(room.x + room.w, j) == World.tSOLID;
			}
			// Leaves the block as solid rock again after the last trial.
			w.putarea(bx, by, 7, 7, World.tSOLID);
		});
		assertTrue("a 3x3 room in rock gets obstacles on its right wall", found[0]);
	}

	@Test
	public void c_questType3ClearsMonstersOffTheKeySpot() throws Exception {
		start();
		int levels = 0;
		// Tries seeds 1 to 300 and stops once two levels with quest type 3 have been checked.
		for (int k = 1; k <= 300 && levels < 2; k++) {
			PlayJobsTest.console("seed 1 2 " + k);
			String[] left = new String[1];
			boolean[] quest3 = new boolean[1];
			GameRun.onGL(() -> {
				for (Monster door : Monster.monsterList) {
					// Only live doors of subtypes 8 to 11 whose quest is type 3 are examined.
					if (door.deleted || door.myType != Monster.mDOOR || door.subType < 8 || door.subType > 11 || world().getQuestType(door.myQuestID) != 3) continue;
					quest3[0] = true;
					// the door's target is the key spot, where the quest puts its own floor item
					int kx = door.targetX >> 4, ky = door.targetY >> 4;
					for (Monster m : Monster.monsterList) {
						// Any other monster starting on that tile is recorded and fails the check.
						if (!m.deleted && m.myType != Monster.mFLOORITEM && m.startX == kx && m.startY == ky) left[0] = "type " + m.myType + "/" + m.subType + " on the key spot " + kx + "," + ky;
					}
				}
			});
			if (quest3[0]) { levels++; assertNull("seed 1 2 " + k, left[0]); }
		}
		assertTrue("some seed gives quest type 3", levels > 0);
	}

	@Test
	public void d_finalBossCountsForTheBossQuest() throws Exception {
		start();
		GameRun.onGL(() -> World.dungeonProgressUnlocked[3] = World.dungeonProgressUnlocked[4] = true);	// no tutorial quest comes first
		PlayJobsTest.console("level 50");
		Monster king = PlayJobsTest.find(m -> m.myType == Monster.mKingloot);
		assertTrue(world().isFinalBossLevel);
		assertEquals(1, world().getQuestTarget(king.myQuestID));
	}

	@Test
	public void e_levelAfterTheFinalBossLevelIsNoBossLevel() throws Exception {
		start();
		// The test also works alone: if the previous test did not leave the boss level loaded, it
		// is made first.
		if (!world().isFinalBossLevel) PlayJobsTest.console("level 50");
		PlayJobsTest.console("level 5");
		assertFalse(world().isFinalBossLevel);
		assertNull(PlayJobsTest.find(m -> m.myType == Monster.mKingloot));
	}
}
