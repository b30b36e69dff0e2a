package com.galsaria.dungeon2;

/**
 * Static item tables shared by id. An item id indexes ItemNames and itemValues directly, and the
 * id lists below hold values from 1 to 37.
 */
public class FontItem {

	public int top;
	public int left;
	public int right;
	public int bottom;

	/**
	 * Index 0 is a blank placeholder so that real ids start at 1. Ids 3 to 6 share one display
	 * name, so tell them apart by id, not by name.
	 */
	public static final String[] ItemNames = { "", // 0
			"钥匙", // 1
			"偶像", // 2
			"符阵", // 3
			"符阵", // 4
			"符阵", // 5
			"符阵", // 6
			"木盾", // 7
			"金属盾", // 8
			"铜盾", // 9
			"钛盾", // 10
			"治愈药水", // 11
			"经验药水", // 12
			"少量治愈药水", // 13
			"热豆", // 14
			"魔法骰子", // 15
			"炸弹", // 16
			"火拳",// 17
			"魂剑",// 18
			"雷爪",// 19
			"冰冻咒语", // 20
			"掠夺咒语", // 21
			"加倍经验咒语", // 22
			"攻击咒语", // 23
			"无敌咒语", // 24
			"防御咒语", // 25
			"任意魔法咒语", // 26
			"一次使用全部魔法", // 27
			"牛头人铁链", // 28
			"速度之力", // 29
			"秘密透镜", // 30
			"金币", // 31
			"紫宝石", // 32
			"蓝宝石", // 33
			"一包硬币", // 34
			"一支箭", // 35
			"箭", // 36
			"食物", // 37
	};
	/**
	 * Each row is {key, display name, description}. Rows follow spell ids 20 to 27 in order, so
	 * the row for id n is n - 20. Keep each second entry equal to ItemNames[n].
	 */
	public static final String[][] ItemNamesSpecial = { // 特殊道具说明
			{ "medusius", // 名称
					"冰冻咒语", // 中文
					"收集这些卷轴让怪物在咒语期间停止移动", // 说明
			}, { "attractus", "掠夺咒语", "拿着这些卷轴会让周围的物品朝你飞过来", }, { "experiosus", "加倍经验咒语", "拿着这个卷轴可在咒语期间快速得到经验值", }, { "goliath", "攻击咒语",
					"这个卷轴会增加你攻击的力度", }, { "invincious", "无敌咒语", "拿着这个卷轴会在短时间内进入无敌状态", },
			{ "protectus",
					"防御咒语", "这个卷轴会在你的周围形成一个防御圈", }, { "randomonium", "任意魔法咒语", "这个神奇的卷轴会出现任意的魔法效果，绝不会带来消极后果", }, { "totalius",
					"一次使用全部魔法", "最强卷轴，可以在短时间内给你全部的魔法", },
	};
	// 道具列表, 共25

	public static final int[] buyableItems = { // list of items you can buy
												// from an npc
			37, // food
			15, // magic dice
			20, // freeze spell
			22, // experiosus
			23, // goliath
			21, // attractus
			24, // invincious
			25, // protectus
			26, // random
			27, // all
			7, 8, 9, 10, // shields
			11, // heal
			12, // exp
			15, // magic dice
			13, // small heal
			16, // bomb
			17, // fire fist
			18, // soul sword
			19, // thunder claw
			28, // bull chains
			29, // speed power
			30, // secret lens

	};
	/**
	 * Item ids for chest contents. Any id added here or to the shop list needs a matching
	 * ItemNames entry and itemValues row.
	 */
	public static final int[] treasureChestItems = { // a list of items that
														// can be found in
														// treasure chests
			32, 33, // gems
			1, // key
			11, // health potion
			12, // exp potion
			7, 8, // shields
			16, // explosive
			20, 22, 23, 21, // spells
			14, // hot beans
			24, 25, 26, 27, // other spells
			17, 18, 19, // fist, sword, claw
			28, // bull chains
			29, // speed power
			30, // secret lens

	};

	/**
	 * Ids 2 to 6 are the idol and the four runes. None of them appears in the shop or chest lists.
	 */
	public static final int[] veryRareQuestItems = {
			// idol
			// runes
			2, 3, 4, 5, 6

	};

	// per-item data, indexed by item id
	public static final int[][] itemValues = {
			{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, // 0
			{ 0, 12, 10, 123, 21, 175, 21, 3, 10, 0, 25, 1, 0, 0 }, // 1
			{ 0, 13, 10, 123, 98, 193, 98, 5, 10, 0, 0, 0, 0, 0 }, // 2
			{ 0, 12, 11, 162, 240, 227, 240, 4, 12, 0, 0, 0, 0, 0 }, // 3
			{ 0, 11, 12, 162, 227, 222, 227, 4, 12, 0, 0, 0, 0, 0 }, // 4
			{ 0, 12, 11, 162, 215, 227, 215, 4, 12, 0, 0, 0, 0, 0 }, // 5
			{ 0, 11, 12, 162, 202, 223, 202, 4, 12, 0, 0, 0, 0, 0 }, // 6
			{ 0, 10, 10, 162, 109, 217, 109, 4, 10, 1, 25, 0, 0, 0 }, // 7
			{ 0, 10, 10, 162, 120, 217, 120, 4, 10, 1, 50, 0, 0, 0 }, // 8
			{ 0, 10, 10, 162, 131, 217, 131, 4, 10, 1, 75, 0, 0, 0 }, // 9
			{ 0, 10, 10, 162, 142, 217, 143, 4, 10, 1, 100, 0, 0, 0 }, // 10
			{ 0, 10, 10, 162, 181, 0, 0, 0, 0, 2, 25, 0, 0, 0 }, // 11
			{ 20, 8, 9, 162, 192, 0, 0, 0, 0, 2, 50, 0, 0, 0 }, // 12
			{ 15, 6, 7, 162, 253, 0, 0, 0, 0, 2, 10, 0, 0, 0 }, // 13
			{ 1, 10, 8, 162, 287, 0, 0, 0, 0, -1, 40, 0, 0, 0 }, // 14
			{ 0, 7, 10, 162, 309, 0, 0, 0, 0, -1, 50, 0, 0, 0 }, // 15
			{ 0, 9, 10, 171, 433, 0, 0, 0, 0, -1, 50, 0, 0, 0 }, // 16
			{ 0, 12, 12, 149, 320, 0, 0, 0, 0, 2, 80, 0, 2, 0 }, // 17
			{ 0, 12, 12, 149, 332, 0, 0, 0, 0, 2, 80, 0, 4, 0 }, // 18
			{ 0, 12, 11, 170, 468, 0, 0, 0, 0, 2, 80, 0, 3, 0 }, // 19
			{ 4, 12, 12, 37, 192, 0, 0, 0, 0, 2, 30, 0, 0, 1 }, // 20
			{ 5, 12, 12, 49, 192, 0, 0, 0, 0, 2, 30, 0, 0, 1 }, // 21
			{ 3, 12, 12, 61, 192, 0, 0, 0, 0, 2, 30, 0, 0, 0 }, // 22
			{ 5, 12, 12, 73, 192, 0, 0, 0, 0, 2, 30, 0, 0, 0 }, // 23
			{ 4, 12, 12, 85, 192, 0, 0, 0, 0, 2, 30, 0, 0, 0 }, // 24
			{ 7, 12, 12, 97, 192, 0, 0, 0, 0, 2, 30, 0, 0, 0 }, // 25
			{ 3, 12, 12, 109, 192, 0, 0, 0, 0, 2, 30, 0, 0, 1 }, // 26
			{ 3, 12, 12, 121, 192, 0, 0, 0, 0, 2, 30, 0, 0, 1 }, // 27
			{ 0, 10, 10, 337, 240, 0, 0, 0, 0, 2, 100, 0, 0, 0 }, // 28
			{ 0, 10, 9, 337, 251, 0, 0, 0, 0, 2, 85, 0, 0, 0 }, // 29
			{ 0, 10, 10, 170, 457, 0, 0, 0, 0, 2, 80, 0, 0, 0 }, // 30
			{ 90, 9, 9, 123, 32, 0, 0, 0, 0, 2, 0, 0, 0 }, // 31
			{ 90, 10, 8, 123, 79, 0, 0, 0, 0, 2, 0, 0, 0 }, // 32
			{ 90, 8, 9, 123, 88, 0, 0, 0, 0, 2, 0, 0, 0 }, // 33
			{ 60, 10, 12, 162, 274, 0, 0, 0, 0, 2, 0, 0, 0 }, // 34
			{ 0, 7, 9, 196, 252, 0, 0, 0, 0, 2, 5, 0, 0 }, // 35
			{ 0, 12, 12, 170, 444, 0, 0, 0, 0, 2, 10, 0, 0 }, // 36
			{ 40, 11, 12, 120, 66, 0, 0, 0, 0, 2, 5, 0, 0 }, // 37
	};
}
