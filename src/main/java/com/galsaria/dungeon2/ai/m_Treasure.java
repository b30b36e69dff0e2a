package com.galsaria.dungeon2.ai;

import com.galsaria.dungeon2.Audio;
import com.galsaria.dungeon2.Bullets;
import com.galsaria.dungeon2.DungeonRoom;
import com.galsaria.dungeon2.FX;
import com.galsaria.dungeon2.GUIListener;
import com.galsaria.dungeon2.Globals;
import com.galsaria.dungeon2.Player;
import com.galsaria.dungeon2.Render;
import com.galsaria.dungeon2.World;

/**
 * Data tables and behaviour for every pickup and shop item. An item's id is its index into
 * ItemNames and itemValues, so rows must stay in id order. A negative subType marks the same item
 * offered for sale, with its price held in strength.
 */
public class m_Treasure {
	
	/**
	 * Spawn requests that getRandomItem replaces with a real id. The shop variant produces a
	 * negated id.
	 */
	public static final int I_RANDOMSHOPITEM = -2;
	public static final int I_RANDOM = -1;

	public static final int I_KEYTRIGGER = 0;
	public static final int I_KEY = 1;
	public static final int I_IDOL = 2;
	public static final int I_GLYPHUP = 3;
	public static final int I_GLYPHRIGHT = 4;
	public static final int I_GLYPHDOWN = 5;
	public static final int I_GLYPHLEFT = 6;
	
	public static final int I_WOODSHIELD = 7;
	public static final int I_METALSHIELD = 8;
	public static final int I_COPPERSHIELD = 9;
	public static final int I_TITANIUMSHIELD = 10;
	
	public static final int I_HEALINGPOTION = 11;
	public static final int I_XPPOTION = 12;
	public static final int I_SMALLHEALTHPOTION = 13;
	public static final int I_HOTBEAN = 14;
	
	public static final int I_DICE = 15;
	public static final int I_BOMB = 16;
	public static final int I_FIREFIST = 17;
	public static final int I_SOULSWORD = 18;
	public static final int I_THUNDERCLAW = 19;
	
	/**
	 * Declared out of order, but the tables put medusius at index 20 and attractus at 21. Spell
	 * index is id-20, giving 0..7, and ItemNamesSpecial rows follow that index.
	 */
	public static final int I_MAGICLOOTATTRACTUS = 21;
	public static final int I_MAGICFREEZE = 20;
	public static final int I_MAGICEXPERIMULTI = 22;
	public static final int I_MAGICGOLIATH = 23;
	public static final int I_MAGICINVINCIOUS = 24;
	public static final int I_MAGICPROTECTUS = 25;
	public static final int I_MAGICRANDOMONIUM = 26;
	public static final int I_MAGICTOTALUS = 27;
	
	public static final int I_MAXMAGIC = 7;

	public static final int I_MINOTAURCHAIN = 28;
	public static final int I_SPEEDFORCE = 29;
	public static final int I_LENSOFSECRETS = 30;
	public static final int I_COIN = 31;
	public static final int I_PURPLEGEM = 32;
	public static final int I_BLUEGEM = 33;
	
	public static final int I_COINBAG = 34;
	public static final int I_ARROW = 35;
	public static final int I_ARROWS = 36;
	public static final int I_FOOD = 37;
	
	
	/**
	 * Equals the number of rows in itemValues. getRandomItem uses it as the bound when drawing an
	 * id.
	 */
	public static final int I_MAXVALUE = 38;
	
	public static final String[] ItemNames = {
		"",							// I_KEYTRIGGER
		"key",							// I_KEY
		"idol",							// I_IDOL
		"rune",							// I_GLYPHUP
		"rune",							// I_GLYPHRIGHT
		"rune",							// I_GLYPHDOWN
		"rune",							// I_GLYPHLEFT
		
		"木盾",					// I_WOODSHIELD
		"金属盾",				// I_METALSHIELD
		"铜盾",				// I_COPPERSHIELD
		"钛盾",			// I_TITANIUMSHIELD
		
		"治愈药水",				// I_HEALINGPOTION
		"经验药水",					// I_XPPOTION
		"少量治愈药水",				// I_SMALLHEALTHPOTION
		"热豆",						// I_HOTBEAN
		
		"魔法骰子",				// I_DICE 
		"bomb",							// I_BOMB
		"火拳",				// I_FIREFIST
		"魂剑",			// I_SOULSWORD
		"雷爪",			// I_THUNDERCLAW
		
		"medusius",				// I_MAGICFREEZE
		"attractus",				// I_MAGICLOOTATTRACTUS 
		"experiosus",			// I_MAGICEXPERIMULTI
		"goliath",				// I_MAGICGOLIATH
		"invincious",			// I_MAGICINVINCIOUS
		"protectus",				// I_MAGICPROTECTUS
		"randomonium",			// I_MAGICRANDOMONIUM
		"totalius",				// I_MAGICTOTALUS
	
	
		"牛头人铁链",	// I_MINOTAURCHAIN
		"速度之力",			// I_SPEEDFORCE
		"秘密透镜",		// I_LENSOFSECRETS
		"coin",							// I_COIN
		"紫宝石",				// I_PURPLEGEM
		"蓝宝石",				// I_BLUEGEM
		"一包硬币",				// I_COINBAG
		"一支箭",						// I_ARROW
		"arrows",							// I_ARROWS
		"food",							// I_FOOD
	};

	/**
	 * One row per spell, in order of id-20. Each row holds the ItemNames entry, then a title and a
	 * description.
	 */
	public static final String[][] ItemNamesSpecial = {
			{"medusius","冰冻咒语","收集这些卷轴让怪物在咒语期间停止移动"},
			{"attractus","掠夺咒语","拿着这些卷轴会让周围的物品朝你飞过来"},
			{"experiosus","加倍经验咒语","拿着这个卷轴可在咒语期间快速得到经验值"},
			{"goliath","攻击咒语","这个卷轴会增加你攻击的力度"},
			{"invincious","无敌咒语","拿着这个卷轴会在短时间内进入无敌状态"},
			{"protectus","防御咒语","这个卷轴会在你的周围形成一个防御圈"},			
            {"randomonium","任意魔法咒语","这个神奇的卷轴会出现任意的魔法效果，绝不会带来消极后果"},					
			{"totalius","一次使用全部魔法","最强卷轴，可以在短时间内给你全部的魔法"},		
	};
	
	/**
	 * getRandomItem only draws from the first length>>1 entries (25>>1 = 12). Entries further down
	 * are reached only if that bound changes.
	 */
	public static final int[] buyableItems = {
		I_FOOD,
		I_DICE,
		I_MAGICFREEZE,
		I_MAGICEXPERIMULTI,
		I_MAGICGOLIATH,
		I_MAGICLOOTATTRACTUS,
		I_MAGICINVINCIOUS,
		I_MAGICPROTECTUS,
		I_MAGICRANDOMONIUM,
		I_MAGICTOTALUS,
		I_WOODSHIELD, 
		I_METALSHIELD, 
		I_COPPERSHIELD, 
		I_TITANIUMSHIELD,
		I_HEALINGPOTION,
		I_XPPOTION,
		I_DICE,
		I_SMALLHEALTHPOTION,
		I_BOMB,
		I_FIREFIST,
		I_SOULSWORD,
		I_THUNDERCLAW,
		I_MINOTAURCHAIN,
		I_SPEEDFORCE,
		I_LENSOFSECRETS,
	};
	
	public static final int[] treasureChestItems = {
		I_PURPLEGEM,
		I_BLUEGEM,
		I_KEY,
		I_HEALINGPOTION,
		I_XPPOTION,
		I_WOODSHIELD, 
		I_METALSHIELD, 
		I_BOMB,
		I_MAGICFREEZE,
		I_MAGICEXPERIMULTI,
		I_MAGICGOLIATH,
		I_MAGICLOOTATTRACTUS,
		I_HOTBEAN,
		I_MAGICINVINCIOUS,
		I_MAGICPROTECTUS,
		I_MAGICRANDOMONIUM,
		I_MAGICTOTALUS,
		I_FIREFIST,
		I_SOULSWORD,
		I_THUNDERCLAW,
		I_MINOTAURCHAIN,
		I_SPEEDFORCE,
		I_LENSOFSECRETS,
	};
	
	
	public static final int[] veryRareQuestItems = {
		I_IDOL,
		I_GLYPHUP,
		I_GLYPHRIGHT,
		I_GLYPHDOWN,
		I_GLYPHLEFT,
	};
	
	// treasure ai
	public static final int aiDefault = 0;
	public static final int aiAttractus = 1;
	public static final int aiStayIdle = 2;
	
	// property list
	public static final int pRARITY = 0;			// goes up to 100
	public static final int pWIDTH = 1;
	public static final int pHEIGHT = 2;
	public static final int pXOFFSET = 3;
	public static final int pYOFFSET = 4;
	public static final int pTHINXOFFSET = 5;
	public static final int pTHINYOFFSET = 6;
	public static final int pTHINWIDTH = 7;
	public static final int pTHINHEIGHT = 8;
	
	/**
	 * Passed to World.askSwapItems when the player cannot carry a bought item.
	 */
	public static final int pFRONTITEM = 9;
	public static final int pPRICE = 10;
	public static final int pMULTIALLOWED = 11;		// 1 to allow more

	/**
	 * 0 means no requirement. A value n means the item only spawns if the player has character n-1
	 * (see init).
	 */
	public static final int pFORCEDAVATAR = 12;
	
	public static final int pAUTOUSE = 13;
	
	
	
	/**
	 * Rows are indexed by item id and columns by the p* constants. Rows from I_COIN onward have 13
	 * entries and no pAUTOUSE column, so reading pAUTOUSE for those ids goes out of bounds.
	 */
	public static final int[][] itemValues = {
		{	// I_KEYTRIGGER
			/*pRARITY*/		0,
			/*pWIDTH*/		0,
			/*pHEIGHT*/		0,
			/*pXOFFSET*/	0,
			/*pYOFFSET*/	0,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	0,
			/*pPRICE*/		0,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	0,
		},		
		{ 	// I_KEY
			/*pRARITY*/		0,
			/*pWIDTH*/		12,
			/*pHEIGHT*/		10,
			/*pXOFFSET*/	123,
			/*pYOFFSET*/	21,
			/*pTHINXOFFSET*/175,
			/*pTHINYOFFSET*/21,
			/*pTHINWIDTH*/	3,
			/*pTHINHEIGHT*/	10,
			/*pFRONTITEM*/	0,
			/*pPRICE*/		25,
			/*pMULTIALLOWED*/	1,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	0,
		},
		{ 	// I_IDOL		
			/*pRARITY*/		0,
			/*pWIDTH*/		13,
			/*pHEIGHT*/		10,
			/*pXOFFSET*/	123,
			/*pYOFFSET*/	98,
			/*pTHINXOFFSET*/193,
			/*pTHINYOFFSET*/98,
			/*pTHINWIDTH*/	5,
			/*pTHINHEIGHT*/	10,
			/*pFRONTITEM*/	0,
			/*pPRICE*/		0,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	0,
		},
		{ 	// I_GLYPHUP
			/*pRARITY*/		0,
			/*pWIDTH*/		12,
			/*pHEIGHT*/		11,
			/*pXOFFSET*/	162,
			/*pYOFFSET*/	240,
			/*pTHINXOFFSET*/227,
			/*pTHINYOFFSET*/240,
			/*pTHINWIDTH*/	4,
			/*pTHINHEIGHT*/	12,
			/*pFRONTITEM*/	0,
			/*pPRICE*/		0,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	0,
		},
		{ 	// I_GLYPHRIGHT
			/*pRARITY*/		0,
			/*pWIDTH*/		11,
			/*pHEIGHT*/		12,
			/*pXOFFSET*/	162,
			/*pYOFFSET*/	227,
			/*pTHINXOFFSET*/222,
			/*pTHINYOFFSET*/227,
			/*pTHINWIDTH*/	4,
			/*pTHINHEIGHT*/	12,
			/*pFRONTITEM*/	0,
			/*pPRICE*/		0,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	0,
		},
		{ 	// I_GLYPHDOWN
			/*pRARITY*/		0,
			/*pWIDTH*/		12,
			/*pHEIGHT*/		11,
			/*pXOFFSET*/	162,
			/*pYOFFSET*/	215,
			/*pTHINXOFFSET*/227,
			/*pTHINYOFFSET*/215,
			/*pTHINWIDTH*/	4,
			/*pTHINHEIGHT*/	12,
			/*pFRONTITEM*/	0,
			/*pPRICE*/		0,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	0,
		},
		{ 	// I_GLYPHLEFT
			/*pRARITY*/		0,
			/*pWIDTH*/		11,
			/*pHEIGHT*/		12,
			/*pXOFFSET*/	162,
			/*pYOFFSET*/	202,
			/*pTHINXOFFSET*/223,
			/*pTHINYOFFSET*/202,
			/*pTHINWIDTH*/	4,
			/*pTHINHEIGHT*/	12,
			/*pFRONTITEM*/	0,
			/*pPRICE*/		0,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	0,
		},
		{ 	// I_WOODSHIELD
			/*pRARITY*/		0,
			/*pWIDTH*/		10,
			/*pHEIGHT*/		10,
			/*pXOFFSET*/	162,
			/*pYOFFSET*/	109,
			/*pTHINXOFFSET*/217,
			/*pTHINYOFFSET*/109,
			/*pTHINWIDTH*/	4,
			/*pTHINHEIGHT*/	10,
			/*pFRONTITEM*/	1,
			/*pPRICE*/		25,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	0,
		},
		{ 	// I_METALSHIELD
			/*pRARITY*/		0,
			/*pWIDTH*/		10,
			/*pHEIGHT*/		10,
			/*pXOFFSET*/	162,
			/*pYOFFSET*/	120,
			/*pTHINXOFFSET*/217,
			/*pTHINYOFFSET*/120,
			/*pTHINWIDTH*/	4,
			/*pTHINHEIGHT*/	10,
			/*pFRONTITEM*/	1,
			/*pPRICE*/		50,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	0,
		},
		{ 	// I_COPPERSHIELD
			/*pRARITY*/		0,
			/*pWIDTH*/		10,
			/*pHEIGHT*/		10,
			/*pXOFFSET*/	162,
			/*pYOFFSET*/	131,
			/*pTHINXOFFSET*/217,
			/*pTHINYOFFSET*/131,
			/*pTHINWIDTH*/	4,
			/*pTHINHEIGHT*/	10,
			/*pFRONTITEM*/	1,
			/*pPRICE*/		75,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	0,
		},
		{ 	// I_TITANIUMSHIELD
			/*pRARITY*/		0,
			/*pWIDTH*/		10,
			/*pHEIGHT*/		10,
			/*pXOFFSET*/	162,
			/*pYOFFSET*/	142,
			/*pTHINXOFFSET*/217,
			/*pTHINYOFFSET*/143,
			/*pTHINWIDTH*/	4,
			/*pTHINHEIGHT*/	10,
			/*pFRONTITEM*/	1,
			/*pPRICE*/		100,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	0,
		},
		{ 	// I_HEALINGPOTION
			/*pRARITY*/		0,
			/*pWIDTH*/		10,
			/*pHEIGHT*/		10,
			/*pXOFFSET*/	162,
			/*pYOFFSET*/	181,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	2,
			/*pPRICE*/		25,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	0,
		},		
		{ 	// I_XPPOTION
			/*pRARITY*/		20,
			/*pWIDTH*/		8,
			/*pHEIGHT*/		9,
			/*pXOFFSET*/	162,
			/*pYOFFSET*/	192,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	2,
			/*pPRICE*/		50,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	0,
		},
		{ 	// I_SMALLHEALTHPOTION
			/*pRARITY*/		15,
			/*pWIDTH*/		6,
			/*pHEIGHT*/		7,
			/*pXOFFSET*/	162,
			/*pYOFFSET*/	253,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	2,
			/*pPRICE*/		10,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	0,
		},
		{ 	// I_HOTBEAN
			/*pRARITY*/		1,
			/*pWIDTH*/		10,
			/*pHEIGHT*/		8,
			/*pXOFFSET*/	162,
			/*pYOFFSET*/	287,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	-1,
			/*pPRICE*/		40,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	0,
		},
		{ 	// I_DICE
			/*pRARITY*/		0,
			/*pWIDTH*/		7,
			/*pHEIGHT*/		10,
			/*pXOFFSET*/	162,
			/*pYOFFSET*/	309,

			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	-1,
			/*pPRICE*/		50,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	0,
		},
		{ 	// I_BOMB
			/*pRARITY*/		0,
			/*pWIDTH*/		9,
			/*pHEIGHT*/		10,
			/*pXOFFSET*/	171,
			/*pYOFFSET*/	433,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	-1,
			/*pPRICE*/		50,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	0,
		},
		{ 	// I_FIREFIST
			/*pRARITY*/		0,
			/*pWIDTH*/		12,
			/*pHEIGHT*/		12,
			/*pXOFFSET*/	149,
			/*pYOFFSET*/	320,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	2,
			/*pPRICE*/		80,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	2, // starting avatar
			/*pAUTOUSE*/	0,
		},
		{ 	// I_SOULSWORD
			/*pRARITY*/		0,
			/*pWIDTH*/		12,
			/*pHEIGHT*/		12,
			/*pXOFFSET*/	149,
			/*pYOFFSET*/	332,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	2,
			/*pPRICE*/		80,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	4, // starting avatar
			/*pAUTOUSE*/	0,
		},
		{ 	// I_THUNDERCLAW
			/*pRARITY*/		0,
			/*pWIDTH*/		12,
			/*pHEIGHT*/		11,
			/*pXOFFSET*/	170,
			/*pYOFFSET*/	468,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	2,
			/*pPRICE*/		80,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	3, // starting avatar
			/*pAUTOUSE*/	0,
		},		
		{ 	// I_MAGICFREEZE
			/*pRARITY*/		4,
			/*pWIDTH*/		12,
			/*pHEIGHT*/		12,
			/*pXOFFSET*/	37,
			/*pYOFFSET*/	192,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	2,
			/*pPRICE*/		30,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	1,
		},
		{ 	// I_MAGICLOOTATTRACTUS
			/*pRARITY*/		5,
			/*pWIDTH*/		12,
			/*pHEIGHT*/		12,
			/*pXOFFSET*/	49,
			/*pYOFFSET*/	192,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	2,
			/*pPRICE*/		30,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	1,
		},
		{ 	// I_MAGICEXPERIMULTI
			/*pRARITY*/		3,
			/*pWIDTH*/		12,
			/*pHEIGHT*/		12,
			/*pXOFFSET*/	61,
			/*pYOFFSET*/	192,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	2,
			/*pPRICE*/		30,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	0,
		},
		{ 	// I_MAGICGOLIATH
			/*pRARITY*/		5,
			/*pWIDTH*/		12,
			/*pHEIGHT*/		12,
			/*pXOFFSET*/	73,
			/*pYOFFSET*/	192,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	2,
			/*pPRICE*/		30,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	0,
		},
		{ 	// I_MAGICINVINCIOUS
			/*pRARITY*/		4,
			/*pWIDTH*/		12,
			/*pHEIGHT*/		12,
			/*pXOFFSET*/	85,
			/*pYOFFSET*/	192,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	2,
			/*pPRICE*/		30,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	0,
		},		
		{ 	// I_MAGICPROTECTUS
			/*pRARITY*/		7,
			/*pWIDTH*/		12,
			/*pHEIGHT*/		12,
			/*pXOFFSET*/	97,
			/*pYOFFSET*/	192,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	2,
			/*pPRICE*/		30,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	0,
		},
		{ 	// I_MAGICRANDOMONIUM
			/*pRARITY*/		3,
			/*pWIDTH*/		12,
			/*pHEIGHT*/		12,
			/*pXOFFSET*/	109,
			/*pYOFFSET*/	192,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	2,
			/*pPRICE*/		30,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	1,
		},		
		{ 	// I_MAGICTOTALUS
			/*pRARITY*/		3,
			/*pWIDTH*/		12,
			/*pHEIGHT*/		12,
			/*pXOFFSET*/	121,
			/*pYOFFSET*/	192,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	2,
			/*pPRICE*/		30,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	1,
		},		
		{ 	// I_MINOTAURCHAIN
			/*pRARITY*/		0,
			/*pWIDTH*/		10,
			/*pHEIGHT*/		10,
			/*pXOFFSET*/	337,
			/*pYOFFSET*/	240,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	2,
			/*pPRICE*/		100,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	0,
		},
		{ 	// I_SPEEDFORCE 
			/*pRARITY*/		0,
			/*pWIDTH*/		10,
			/*pHEIGHT*/		9,
			/*pXOFFSET*/	337,
			/*pYOFFSET*/	251,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	2,
			/*pPRICE*/		85,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	0,
		},
		{ 	// I_LENSOFSECRETS
			/*pRARITY*/		0,
			/*pWIDTH*/		10,
			/*pHEIGHT*/		10,
			/*pXOFFSET*/	170,
			/*pYOFFSET*/	457,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	2,
			/*pPRICE*/		80,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
			/*pAUTOUSE*/	0,
		},
				
		
		{ 	// I_COIN
			/*pRARITY*/		90,
			/*pWIDTH*/		9,
			/*pHEIGHT*/		9,
			/*pXOFFSET*/	123,
			/*pYOFFSET*/	32,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	2,
			/*pPRICE*/		0,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
		},
		{ 	// I_PURPLEGEM
			/*pRARITY*/		90,
			/*pWIDTH*/		10,
			/*pHEIGHT*/		8,
			/*pXOFFSET*/	123,
			/*pYOFFSET*/	79,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	2,
			/*pPRICE*/		0,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
		},
		{ 	// I_BLUEGEM
			/*pRARITY*/		90,
			/*pWIDTH*/		8,
			/*pHEIGHT*/		9,
			/*pXOFFSET*/	123,
			/*pYOFFSET*/	88,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	2,
			/*pPRICE*/		0,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
		},
		{ 	// I_COINBAG
			/*pRARITY*/		60,
			/*pWIDTH*/		10,
			/*pHEIGHT*/		12,
			/*pXOFFSET*/	162,
			/*pYOFFSET*/	274,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	2,
			/*pPRICE*/		0,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
		},
		{ 	// I_ARROW
			/*pRARITY*/		0,
			/*pWIDTH*/		7,
			/*pHEIGHT*/		9,
			/*pXOFFSET*/	196,
			/*pYOFFSET*/	252,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	2,
			/*pPRICE*/		5,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
		},
		{ 	// I_ARROWS
			/*pRARITY*/		0,
			/*pWIDTH*/		12,
			/*pHEIGHT*/		12,
			/*pXOFFSET*/	170,
			/*pYOFFSET*/	444,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	2,
			/*pPRICE*/		10,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
		},		
		{ 	// I_FOOD
			/*pRARITY*/		40,
			/*pWIDTH*/		11,
			/*pHEIGHT*/		12,
			/*pXOFFSET*/	120,
			/*pYOFFSET*/	66,
			/*pTHINXOFFSET*/0,
			/*pTHINYOFFSET*/0,
			/*pTHINWIDTH*/	0,
			/*pTHINHEIGHT*/	0,
			/*pFRONTITEM*/	2,
			/*pPRICE*/		5,
			/*pMULTIALLOWED*/	0,
			/*pFORCEDAVATAR*/	0, // starting avatar
		},
		
	};


	/**
	 * Resolves random ids, checks unlocks, and sets size, sprite, price, lifetime and start
	 * bounce. Any item that may not exist yet is marked died instead.
	 */
	public static final void init(Monster monster, DungeonRoom myRoom, World myWorld) {
		// init your monster
		
		monster.isDangerous=false;
		
		// Must run first, because everything below reads the final subType.
		if (monster.subType==I_RANDOM || monster.subType==I_RANDOMSHOPITEM) {
			getRandomItem(monster, myRoom);
		}
		
		// abs() lets shop scrolls (negative ids) map to the same spell index as floor scrolls.
		if ((isMagicScroll(monster.subType) && !World.hasUnlockedSpelled(Math.abs(monster.subType)-20))) {
			// magic
			monster.died=true;
		} else {

			// Id 0 never spawns. The other two clauses apply the pFORCEDAVATAR check to floor ids
			// and negated shop ids respectively.
			if (monster.subType!=0
					&& !(monster.subType>0 && itemValues[monster.subType][pFORCEDAVATAR]>0 && !Player.hasCharacterInGame(itemValues[monster.subType][pFORCEDAVATAR]-1))
					&& !(monster.subType<0 && itemValues[-monster.subType][pFORCEDAVATAR]>0 && !Player.hasCharacterInGame(itemValues[-monster.subType][pFORCEDAVATAR]-1))) { // and not if forcedavatar is on a character you do not have yet

				if (monster.subType<0) {
					monster.w=itemValues[-monster.subType][pWIDTH];
					monster.h=itemValues[-monster.subType][pHEIGHT];
					monster.xOffset=itemValues[-monster.subType][pXOFFSET];
					monster.yOffset=itemValues[-monster.subType][pYOFFSET];
					// Price grows with level: base + (base>>3)*(2*level+1). For example, base 50
					// at level 2 gives 50 + 6*5 = 80. This replaces any strength that
					// getRandomItem set.
					monster.strength=itemValues[-monster.subType][pPRICE]+((itemValues[-monster.subType][pPRICE]>>3)*((World.level<<1)+1));
					monster.depth=16;
				} else {
					monster.w=itemValues[monster.subType][pWIDTH];
					monster.h=itemValues[monster.subType][pHEIGHT];
					monster.xOffset=itemValues[monster.subType][pXOFFSET];
					monster.yOffset=itemValues[monster.subType][pYOFFSET];

				}

				// start at arbitrary value, for pickupable items it is used as a lifetime before despawn
				if (World.inGame && monster.subType>0) {
					// Frames until despawn, counted down in update. Negative values never count
					// down.
					monster.energy=256;
				} else {
					monster.energy=-999; // do not remove items
				}
				
				switch (monster.subType) {
					// Keys and idols are quest items and never despawn.
					case I_KEY: {
						monster.energy=-999;
						break;
					}
					case I_IDOL: {
						monster.energy=-999;
						break;
					}
				}

				// Centres the item in a 16-wide cell. A 10-wide item moves right by 8-5 = 3.
				monster.x=monster.x+(8-(monster.w>>1)); // center in placeholder x
				// Puts the item's bottom edge 12 below the cell top. A 10-high item moves down by
				// 2.
				monster.y=monster.y+(12-monster.h);	// start at 12 for bottom row positioning

				if (monster.subType>0) {
					// Shop items keep the exact spot they were placed on.
					monster.dontSpawnInWall(myWorld);
				}

				// targetX keeps the first animation frame's x on the sheet. targetY is the resting
				// floor height used for bounce landing and pickup tests.
				monster.targetX=monster.xOffset;
				monster.targetY=monster.y; 				// default floor h level for this item;

				if (monster.subType>=0) {
					// Floor items pop up and bounce. ySpeed is in 1/16-pixel units, and
					// ySpeedIncrease is the first rebound speed.
					monster.ySpeed=-32;
					monster.ySpeedIncrease=-16;
					monster.aiCountdown=0; 
				} else {
					monster.ySpeed=0;
				}
				
				monster.animDelay=monster.myRandom(64);
				monster.activatedDelay=0;

				monster.aiState=aiDefault; // default

			} else {
				// can't use this feature yet
				monster.died=true;
			}
			
		}
		
	}	
	


	/**
	 * Runs each frame for items on screen, or for every item on desktop. It handles bounce or
	 * attraction, shine animation, shop prompts, pickup or purchase, and lifetime blinking.
	 */
	public static final void update(Monster monster, World myWorld, final Player tmpPlayer) {
		// animate your monster here
		boolean hit;

		if (monster.onScreen || Globals.isDesktop) {

			if (monster.fireDelay>0) {
				monster.fireDelay-=1;
			}

			// hint effect around keys for avatar 3
			if (monster.subType==I_KEY) {
				if (tmpPlayer.avatarid==3) {
					// fireDelay=2 limits the key hint effect to roughly every third frame.
					if (monster.fireDelay==0) {
						if (monster.playerNear(tmpPlayer, 160)) {
							FX.addFX(FX.fSENSE, monster.x+Globals.getRandomForcedUnseeded(12), monster.y+monster.h, FX.senseItem, myWorld);
							monster.fireDelay=2;
						}
					}
				}
			}


			hit=false;
			// Player hit area is x+6..x+14 and y+10..y+18. It is tested against the resting box at
			// targetY, not the bouncing y, so pickups work mid-bounce.
			if ((tmpPlayer.x+14)>= monster.x && (tmpPlayer.x+6) < monster.x+monster.w && (tmpPlayer.y+18) >= monster.targetY && (tmpPlayer.y+10)< monster.targetY+monster.h) {
				hit=true;
			}
			switch (monster.aiState) {

				case aiDefault: {
					if (monster.aiCountdown>0) {
						monster.aiCountdown-=1;
					} else {
						// Fixed point with 4 fraction bits. Gravity adds 4 per frame up to 48,
						// which is 3 pixels per frame.
						monster.floatY+=monster.ySpeed;
						monster.y=monster.floatY>>4;
						if (monster.ySpeed<48) {
							monster.ySpeed+=4;
						}
						if (monster.y>=monster.targetY) {
							monster.y=monster.targetY;
							monster.floatY=monster.y<<4;
							// Each landing rebounds at the stored speed, which then halves: -16,
							// -8, -4, then -2 rounds to 0. Three rebounds after the launch, then
							// the item rests.
							monster.ySpeed=monster.ySpeedIncrease;
							monster.ySpeedIncrease>>=1;
							if (monster.ySpeedIncrease>-4) {
								monster.ySpeedIncrease=0;
							}
						}
					}

					// items can be attracted to avatar, depending on current state and distance
					if (monster.subType >=I_COIN && monster.subType>=0) {
						if (monster.playerNear(tmpPlayer, 80)) { // coins are attracted to you if floating too
							if (tmpPlayer.useItem(I_MAGICLOOTATTRACTUS)) {	// consume starting power
								monster.aiState = aiAttractus;
								// When this runs out, the item counts as hit so it is collected
								// anyway.
								monster.aiCountdown = 512;		// used as lifetime
								monster.myPlayerid = tmpPlayer.playerid;
								monster.xSpeed = 0;
								monster.ySpeed = 0;
							}
						}
					}

				break;}

				case aiAttractus: {
					// Steers toward the owning player by ±2 per frame, capped at ±32 (2 pixels per
					// frame). Overshoot makes it orbit in until it touches the 20x20 player box.
					monster.floatX+=monster.xSpeed;
					monster.x=monster.floatX>>4;

					monster.floatY+=monster.ySpeed;
					monster.y=monster.floatY>>4;

					if (monster.x>Player.playerList[monster.myPlayerid].x && monster.xSpeed>-32) {
						monster.xSpeed-=2;
					} else
					if (monster.x<Player.playerList[monster.myPlayerid].x && monster.xSpeed<32) {
						monster.xSpeed+=2;
					}

					if (monster.y>Player.playerList[monster.myPlayerid].y && monster.ySpeed>-32) {
						monster.ySpeed-=2;
					} else
					if (monster.y<Player.playerList[monster.myPlayerid].y && monster.ySpeed<32) {
						monster.ySpeed+=2;
					}

					if (monster.x<(Player.playerList[monster.myPlayerid].x+20) && (monster.x+monster.w)>Player.playerList[monster.myPlayerid].x && monster.y<(Player.playerList[monster.myPlayerid].y+20) && (monster.y+monster.h)>Player.playerList[monster.myPlayerid].y) {
						hit=true;
					}

					if (monster.aiCountdown>0) {
						monster.aiCountdown-=1;
					} else {
						hit=true; // effect run out for sure hit coins fast!
						monster.activatedDelay=0;
					}
				break;}

				case aiStayIdle: {
					// A nonzero activatedDelay blocks the pickup/buy branch below for as long as
					// the item stays idle.
					monster.activatedDelay=999;
				break;}
			}
			 
			if (monster.animDelay>0) {
				monster.animDelay--;
			} else {
				if (monster.aiState!=aiStayIdle) {		// never animate when in stay idle state
					monster.animDelay=2;

					// Scrolls play a shared strip at (162,296) in 13-pixel steps: 162, 175, 188,
					// 201. Past 201 they return to their own icon and wait 16..63 frames.
					if (isMagicScroll(monster.subType)) {
						if (monster.yOffset!=296) {
							monster.xOffset=162;
							monster.yOffset=296;
						}
						monster.xOffset+=monster.w+1;
						if (monster.xOffset>201) {
							monster.xOffset=itemValues[Math.abs(monster.subType)][pXOFFSET];
							monster.yOffset=itemValues[Math.abs(monster.subType)][pYOFFSET];
							monster.animDelay=(monster.myRandom(100)%48)+16;
						}
					} else {
						// Other items step through 4 frames from targetX. Coins wait only 2
						// frames, so they spin continuously.
						monster.xOffset+=monster.w+1; // skip 1 pixel in animation!
						if (monster.xOffset>monster.targetX+((monster.w+1)*3)) {
							monster.xOffset=monster.targetX;
							monster.animDelay=(monster.myRandom(100)%48)+16;	// pause in between shines
							if (monster.subType==I_COIN) {
								monster.animDelay=2;
							}
						}
					}
				}				
			}

			
			if (monster.subType<0) {	// item for purchase
				// Near a shop item, the price frame replaces the normal frame: 4 steps right, or
				// one row down for scrolls. animDelay=1 keeps the animation from overwriting it
				// next frame.
				if (monster.playerNear(tmpPlayer, 20)) {
					
					if (isMagicScroll(monster.subType)) {
						monster.yOffset=itemValues[Math.abs(monster.subType)][pYOFFSET]+monster.h+1;
						monster.xOffset=itemValues[Math.abs(monster.subType)][pXOFFSET];
						monster.animDelay=1;
					} else {
						monster.xOffset=monster.targetX+((monster.w+1)*4); // and here we're going to show price
						monster.animDelay=1;
					}

					hit=true;
					tmpPlayer.canBuy=true;
					myWorld.setCostMessage(monster);
					// Stored as a positive id.
					tmpPlayer.canBuyItem=-monster.subType;
				}
			}


			
			// activatedDelay must be 0 so idle items cannot be taken. It is cleared again below
			// once the player steps off.
			if (hit && monster.activatedDelay==0 && monster.aiState!=aiStayIdle) {

				if (monster.subType<0) {	// item for purchase
					// do buy info, but is the player buying it (forced action?)
					if (tmpPlayer.isBuying) {

						// show confirm
						if (World.coins<monster.strength) {
							// Not enough coins. Buying is cancelled, but the prompt stays
							// available.
							FX.addFX(FX.fSPEECHINFO, -999, tmpPlayer.playerid, I_COIN, null);
							tmpPlayer.isBuying=false;
							tmpPlayer.canBuy=true;
						} else {
							if (!tmpPlayer.canCarry()) {
								// swap item
								World.askSwapItems(-monster.subType, tmpPlayer, itemValues[getBaseItemID(-monster.subType)][pFRONTITEM], new GUIListener(tmpPlayer,monster, myWorld) {
									
									// The id is flipped to positive before giveItem, the effect
									// and showPickupMessage. ItemNames cannot be indexed with a
									// negative id.
									@Override
									public void onSelected() {
										// lets pay and let it go
										World.coins-=myItem.strength;
										// swap item and keep player buying!
										myItem.subType=-myItem.subType;
										
										myPlayer.giveItem(myItem.subType, myItem.x, myItem.y, myWorld);
										myPlayer.isBuying=false;
										myPlayer.canBuy=false;
										FX.addFX(FX.fITEMPICKUP, myItem.x, myItem.y, getBaseItemID(myItem.subType), myWorld);
										showPickupMessage(myItem, myWorld);
										myItem.died=true;

									}
									
									@Override
									public void onCancel() {
										myPlayer.isBuying=false;
										myPlayer.canBuy=false;
									}
								});
							} else {
								// buy dialog
								World.askBuyItem(-monster.subType, tmpPlayer, monster.strength, new GUIListener(tmpPlayer,monster, myWorld) {
									
									// Same order as the swap case: pay, make the id positive, then
									// hand the item over and remove it.
									@Override
									public void onSelected() {
										// lets pay and let it go
										World.coins-=myItem.strength;
										myItem.subType=-myItem.subType;
										myPlayer.giveItem(myItem.subType, myItem.x, myItem.y, myWorld);
										myPlayer.isBuying=false;
										myPlayer.canBuy=false;
										FX.addFX(FX.fITEMPICKUP, myItem.x, myItem.y, getBaseItemID(myItem.subType), myWorld);
										showPickupMessage(myItem, myWorld);
										myItem.died=true;
									}
									
									@Override
									public void onCancel() {
										myPlayer.isBuying=false;
										myPlayer.canBuy=false;
									}
								});
							}
						}
	
						
						
					} else {
						
						// lets make sure to be not moving
						if (tmpPlayer.xSpeed==0 && tmpPlayer.ySpeed==0) {
							// The price prompt only appears while the player stands still.
							tmpPlayer.canBuy=true;
							myWorld.setCostMessage(monster);
							tmpPlayer.canBuyItem=-monster.subType;
						}
					}
					
				} else {
					// pick up the item
					if (tmpPlayer.giveItem(monster.subType, monster.x, monster.y, myWorld)) {
						// If giveItem refuses, the item stays and can be tried again next frame.
						World.lootGrabbed++;
						monster.died=true;
						// Coin sound and score for ids 31..35: coin, both gems, coin bag and
						// single arrow.
						if (monster.subType>=I_COIN && monster.subType<I_ARROWS) {
							myWorld.addScore(2, monster.x, monster.y);
							Audio.playSound(Audio.FX_PICKUPCOIN);
						} else {
							Audio.playSoundPitched(Audio.FX_PICKUP);
						}
						FX.addFX(FX.fITEMPICKUP, monster.x, monster.y, getBaseItemID(monster.subType), myWorld);
						if (monster.subType==I_KEY) {
							// -1 means the item belongs to no quest.
							if (monster.myQuestID!=-1) {
								myWorld.decreaseQuestTarget(monster.myQuestID);
							}
						}
						if (monster.subType==I_IDOL) {
							if (monster.myQuestID!=-1) {
								myWorld.decreaseQuestTarget(monster.myQuestID);
							}
						}
						if (isMagicScroll(monster.subType)) {
							showPickupMessage(monster, myWorld);
						}
					}
				}
			} else {
				if (!hit) {
					monster.activatedDelay=0;
				}
			}


			// particle effect
			if (!monster.died && monster.onScreen && !monster.inDarkZone) {
				
				if (monster.aiState!=aiAttractus) {
					// Ambient particles are skipped when the frame rate drops to 45 or below.
					if (Render.lowestFramerate>45) {
						FX.addFX(FX.fSHADE, monster.x+(monster.w>>1), monster.targetY+monster.h-1, FX.SHADE_DEFAULT, myWorld);
					}
				}

			} 

			// do blinking if lifetime was set
			if (monster.energy>0) {
				// Only positive lifetimes count down, so -999 never expires. Below 96 frames the
				// item blinks every 4 frames, and below 32 every 2.
				monster.energy-=1;

				if (monster.energy==0) {

					monster.died=true;

				} else {
					if (monster.energy<32) {
						monster.visible=(monster.energy%4)>=2?false:true;
					} else
					if (monster.energy<96) {
						monster.visible=(monster.energy%8)>=4?false:true;
					}
				}
			}
		}
		
	}

	/**
	 * Bullets have no effect on treasure. This always returns true.
	 */
	public static final boolean hit(Monster monster, Bullets myBullet, World myWorld) {
		// react on bullet damage here
		return true;
	}

	
	
	/**
	 * Replaces a random request with a real id. monster.w is used as scratch for the rarity roll
	 * and is overwritten by init afterwards.
	 */
	public static final void getRandomItem(Monster monster, DungeonRoom myRoom) {
		boolean hasACost=false;
		if (monster.subType==I_RANDOMSHOPITEM) {
			hasACost=true;
		}
		// -1 is I_RANDOM, so the loop runs at least once.
		monster.subType=I_RANDOM;
		while (monster.subType==I_RANDOM) {
			
			// shop items only
			if (hasACost) {
				
				// Shop ids negate to -7 or lower, never -1, so the shop path ends after one pass.
				int i = monster.myRandom((buyableItems.length>>1));
				monster.subType=buyableItems[i];
				// base + base/100 * ((level/3)*5), truncated. For example, base 50 at level 7
				// gives 50 + 0.5*10 = 55.
				monster.strength=itemValues[monster.subType][pPRICE]+((int)((itemValues[monster.subType][pPRICE]/100.0f)*((World.level/3)*5)));
				monster.subType=-monster.subType;
				
			} else {
				monster.subType=monster.myRandom(I_MAXVALUE); // 0 till I_MAXVALUE
				
				// find this random item
				if (myRoom!=null && myRoom.isSecretArea) {
					monster.w=monster.myRandom(130);
				} else {
					monster.w=monster.myRandom(100);
				}
				// Rejects ids with rarity 0 or with rarity below the roll, then draws again.
				if (itemValues[monster.subType][pRARITY]==0 || itemValues[monster.subType][pRARITY]<monster.w) {
					monster.subType=I_RANDOM;
				}

			}
		}		
	}
	
	/**
	 * Picks a chest item. A scroll is rerolled while its spell is locked, or on a 15% chance.
	 */
	public static final void getRandomChestItem(Monster monster) {
		monster.subType=treasureChestItems[monster.myRandom(treasureChestItems.length)];
		
		// if spell scroll, check if you aren't getting it yet
		if (isMagicScroll(monster.subType)) {
			// The loop is capped at 8 rerolls, so the result can still be a locked scroll.
			int itterateCount=8;
			while (isMagicScroll(monster.subType) && itterateCount>0) {
				if (!World.hasUnlockedSpelled(monster.subType-20) || monster.myRandom(100)<15) {
					monster.subType=treasureChestItems[monster.myRandom(treasureChestItems.length)];
				} else {
					break;
				}
				
				itterateCount--;
			}
		}
	}
	
	/**
	 * Needs a non-negative subType, because it indexes ItemNames.
	 */
	public static final void showPickupMessage(Monster monster, World myWorld) {
		// Skipped while a message of type 5 is already showing.
		if (World.messageID!=5) { // not much messages of this type all over the map pls
			FX.addFX(FX.fFLAREPICKUP, 0,0 , monster.subType, myWorld);
			myWorld.setMessage(5, ItemNames[monster.subType]);
			World.doSoundPickup=true;
		}
	}
	
	public static final int getBaseItemID(int subtype) {
		if (subtype<0) {
			return -subtype;
		}
		return subtype;		
	}
	
	/**
	 * True for ids 20..27, whether positive or negated.
	 */
	public static final boolean isMagicScroll(int subtype) {
		subtype=getBaseItemID(subtype);
		return (subtype==I_MAGICEXPERIMULTI || subtype==I_MAGICFREEZE || subtype==I_MAGICGOLIATH || subtype==I_MAGICLOOTATTRACTUS || subtype==I_MAGICINVINCIOUS || subtype==I_MAGICPROTECTUS || subtype==I_MAGICRANDOMONIUM || subtype==I_MAGICTOTALUS);
	}

}
