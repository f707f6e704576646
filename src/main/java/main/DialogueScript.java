/*
 * Holds the game's shared static state, and the rules that read and change it. That state covers
 * story and skill text, skill levels, buff timers and item records packed into one flat int array.
 * Skill methods work out costs, effects and descriptions from skillLevels. Item methods decode
 * itemData, where each item owns nine consecutive ints, and change counts, levels, equipment and
 * buffs. Every menu builder counts matching entries, sizes the shared
 * menuLabels/menuDetails/menuIds arrays, then fills them in a second pass with the same test. Item
 * changes report through GameScreen and pass task checks to Config.
 */
package main;

import app.Input;

public final class DialogueScript
{
    /**
     * Two story passages held as plain strings, each built by concatenating string literals.
     */
    static String[] storyTexts =
    {
        "宋末年间，武林中一个神秘门派突然\u6485起，随着神秘门派的出现武林中流传开六句话：盘龙山中潜龙谷，原是天地五行炉，若是走过五行阵，神兵利器归君属，"
        + "如能闯过八卦门，可得长生入仙途。为了这六句虚无缥缈的流言，无数的武林人心动，而前去闯阵的人却全部为之殒命。而这一切只是一个传说么？这到底是一番"
        + "机缘，还是一场阴谋？没有人能说的清楚。少林寺作为中原武林的泰斗，联合武林各大门派，决心彻查潜龙谷，还无数死伤武林人一个真相。于是，一场激烈的"
        + "战斗由此拉开了帷幕。",

        "潜龙谷，曾经伴随着六句虚无缥缈的流言，让无数的武林人心动，让无数英雄向往的神秘之所，也是无数豪杰葬身之地。终于，这一系列的阴谋，被悟缘解开了谜底！"
        + "自古以来，邪不胜正，少林寺又为中原武林化解了一场灾难。"
    };

    /**
     * Track keys held by name only; nothing in this class reads them.
     */
    static String[] musicTracks = { "cg", "gate", "menu" };

    static String[] helpTexts;
    static String[] aboutTexts;

    /**
     * skillNames, skillMaxLevels, skillLevels and skillDescriptions are parallel arrays indexed by
     * skill number 0 to 3. Every skill method and menu builder uses that index.
     */
    static String[] skillNames =
    {
        "Yasha nhỏ thanh công",
        "Giới Breaking dao",
        "Ding-zhu giảm quái vật",
        "Bồ Đề Tâm"
    };

    /**
     * Highest level each skill may reach. buildUpgradeMenu lists a skill only while its next level
     * is at or below this cap, so skills 0 to 2 stop at 10 and skill 3 at 3.
     */
    static int[] skillMaxLevels = { 10, 10, 10, 3 };

    /**
     * Current skill levels, all starting at 1. They are bytes, so upgradeSkill's increment wraps
     * past 127; the caps of 10 and 3 keep levels far below that.
     */
    static byte[] skillLevels = { 1, 1, 1, 1 };

    /**
     * When true, calcEffect computes the damage of skills 0 to 2 from skill 3's damage instead of
     * the plain hit damage.
     */
    static boolean bodhiHeartActive = false;

    static String[] skillDescriptions =
    {
        "Thủ thuật là \"để duy trì chúng sinh cộng đồng\", từ \"Vimalakirti.\" Rohan chuyên Hall.",
        "Được gọi là Giới khởi, đó là, giết chết, do đó, con dao này là tất cả cuộc tấn công, tích cực gần như hùng mạnh.",
        "Giảm tối cao hạt phép thuật quái vật thiết lập để 108 hạt mang bay Gongdi tối cao căm giận, với chết người tàn phá.",
        "Tôi đã đến trung tâm giống như một chiếc gương khi sâu sắc, không xâm chiếm tất cả các điều ác. Có tác dụng của thuốc."
    };

    /** -2 fills the unused tail of each row. */
    static byte[][] comboActions =
    {
        { 24, 25, 26, 36, 27, 30, -2, -2, -2, -2 },
        { 29, 24, 25, 31, 26, 39, -2, -2, -2, -2 },
        { 20, 21, 22, 24, 25, -2, -2, -2, -2, -2 },
        { 28, 29, 30, 31, 21, 22, 32, -2, -2, -2 }
    };

    /**
     * Item id held in a special slot, with -1 meaning none. useItem resets it to -1 once the last
     * unit of that item is used.
     */
    static int starKeyItem = -1;

    // Each entry packs an item id (thousands) and the required count (last three digits).
    private static int[][] craftRecipes =
    {
        { 0 },
        { 3001, 27001, 35001 },
        { 4001, 28001, 35001 },
        { 5001, 29001, 35001 },
        { 12001, 30001, 36001 },
        { 13001, 31001, 36001 },
        { 14001, 32001, 36001 }
    };
 
    static String[] itemNames;
    static String[] descList;
    static int[] itemData;
    /**
     * Labels for item stat indices 0 to 5, in the same order describeEquip passes to
     * Config.getItemStatBonus.
     */
    private static String[] statLabels = { "Vật lý", "Mana", "Tấn công", "Quốc phòng", "Crit", "Tránh" };

    /**
     * menuLabels, menuDetails and menuIds form one shared menu model that each build method
     * replaces. Entries at the same index belong together.
     */
    static String[] menuLabels;
    static String[] menuDetails;
    static int[] menuIds;
    static int currentTask = 0;
    static int[] taskDefaults;
    // Eight ints per task; the first holds the main-task flag, the task type and the status as decimal digits.
    static int[] records;
    static String[][][] dialogueLines;
    static int[] storyIds = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21};
    static int gold;
    static int stageIndex;
    static int exp;
    static int level;
    static int bonusPoints;
    static int currentMp;
    static int currentHp;
    /**
     * Works like starKeyItem: an item id, or -1 for none, cleared by useItem when that item runs
     * out.
     */
    static int hashKeyItem = -1;

    /**
     * Four counters that all start at zero.
     */
    static int[] statLevels = new int[]{0, 0, 0, 0};
    private static boolean initialized = false;
    static boolean enabled = false;
    /**
     * HP and mana pools filled by 2000 each time item 37 or 38 is used, just before
     * Config.useHpReserve or Config.useManaReserve is called.
     */
    static int hpReserve = 0;
    static int manaReserve = 0;
    /**
     * Times from System.currentTimeMillis at which each buff item was used, stored alongside the
     * bonus that item set.
     */
    static long critBuffStart = 0L;
    static long attackBuffStart = 0L;
    static long defenseBuffStart = 0L;
    /**
     * Bonuses set by useItem: 100 for the crit item (39), and 200 each for the attack (40) and
     * defence (41) items.
     */
    static int critBuffBonus = 0;
    static int attackBuffBonus = 0;
    static int defenseBuffBonus = 0;

    static String[][] talkTexts;

    /**
     * Equipment slots. Slot 0 starts at 0 and the others at -1, meaning empty. takeItems empties
     * slots 1 and up when their item runs out, but never touches slot 0.
     */
    static int[] equippedItems = new int[]{0, -1, -1, -1, -1};
    /**
     * Name per actor index. Empty strings fill the indices that have no name.
     */
    static String[] actorNames = new String[]{
            "", "", "", "", "",
            "", "Đàn ông", "", "", "Pagan",
            "Bảy đạo sĩ", "Hojo", "Trường học đầu tiên của Pháp", "Lưu trữ văn bản của Phật giáo công việc",
            "Đàn ông Lane gỗ công việc", "Nhà sư lang thang", "Monk", "Doanh nhân đi bộ",
            "", "", "", "", "",
            "", "", "", "", "", "Một vệ sĩ",
            "Bộ đội B", "", "Men in Black", "Black và các nhà lãnh đạo",
            "Shishou ngày", "", "", "", "",
            "", "", "Evil Hồi giáo", "Murong Babel",
            "", "Người ăn cướp"};

    /**
     * Builds the text for a skill at its current level, or at the next level when nextLevel is
     * true. It uses the same mana and duration formulas as calcEffect. For skill 0 at level 2 the
     * text shows 120% and mana 20+30+40 = 90. For skill 3 at level 2 it shows 140%, mana
     * 32*(40-20) = 640 and duration 30.
     */
    static String describeUpgrade(int skillIndex, boolean nextLevel) {
        String result = "";
        int level = skillLevels[skillIndex] + (nextLevel ? 1 : 0);
        switch (skillIndex) {
            case 0:
                result = "Mất tiền thưởng" + (100 + level * 10) + "%, mana" + ((level * 10 + 30) + level * level * 10);
                break;
            case 1:
                result = "Mất tiền thưởng" + (100 + level * 10) + "%, mana" + ((level * 10 + 20) + level * level * 10);
                break;
            case 2:
                result = "Mất tiền thưởng" + (100 + level * 10) + "%, mana" + ((level * 10 + 10) + level * level * 10);
                break;
            case 3:
                // Skill 3's mana cost is level^5 * (40 - 10*level). Levels 1, 2 and 3 give 30, 640
                // and 2430. Its cap of 3 keeps the second factor positive.
                result = "Mất tiền thưởng" + (100 + level * 20) + "%, mana" + (level * level * level * level * level * (40 - level * 10)) + "Thời lượng" + (level * 10 + 10) + "Giây";
        }
        return result;
    }

    /**
     * Returns one number for a skill at its current level: damage for effectType 0, mana cost for
     * 1, and for skill 3 only, duration for 2. Any other pair leaves the result at 0.
     */
    static int calcEffect(int skillIndex, int effectType) {
        int result = 0;
        byte level = skillLevels[skillIndex];
        switch (skillIndex) {
            case 0:
                switch (effectType) {
                    case 0:
                        if (!bodhiHeartActive) {
                            // Integer division runs after the multiplication, so a base of 50 at
                            // level 3 gives 50 + 1500/100 = 65. Small bases lose the fraction: a
                            // base of 5 at level 1 gives 5 + 50/100 = 5.
                            result = Config.getHitDamage() + Config.getHitDamage() * 10 * level / 100;
                        } else {
                            // With the Bodhi state on, the base becomes skill 3's damage, which
                            // already adds 20% per skill 3 level. The 10% per level of this skill
                            // is then applied on top of it.
                            result = calcEffect(3, 0) + calcEffect(3, 0) * 10 * level / 100;
                        }
                        break;
                    case 1:
                        result = (level * 10 + 30) + level * level * 10;
                        break;
                }
                break;
            case 1:
                switch (effectType) {
                    case 0:
                        if (!bodhiHeartActive) {
                            result = Config.getHitDamage() + Config.getHitDamage() * 10 * level / 100;
                        } else {
                            result = calcEffect(3, 0) + calcEffect(3, 0) * 10 * level / 100;
                        }
                        break;
                    case 1:
                        result = (level * 10 + 20) + level * level * 10;
                        break;
                }
                break;
            case 2:
                switch (effectType) {
                    case 0:
                        if (!bodhiHeartActive) {
                            result = Config.getHitDamage() + Config.getHitDamage() * 10 * level / 100;
                        } else {
                            result = calcEffect(3, 0) + calcEffect(3, 0) * 10 * level / 100;
                        }
                        break;
                    case 1:
                        result = (level * 10 + 10) + level * level * 10;
                        break;
                }
                break;
            case 3:
                switch (effectType) {
                    case 0:
                        result = Config.getHitDamage() + Config.getHitDamage() * 20 * level / 100;
                        break;
                    case 1:
                        // Same fifth-power mana formula as in describeUpgrade, so the description
                        // and the actual cost stay in step only while both formulas match.
                        result = level * level * level * level * level * (40 - level * 10);
                        break;
                    case 2:
                        // Duration grows by 10 per level: 20, 30 and 40 for levels 1 to 3.
                        result = level * 10 + 10;
                        break;
                }
                break;
        }
        return result;
    }

    /**
     * Cost of the next level, 300 per target level: a skill at level 1 costs 600 to raise.
     */
    static int getPrice(int skillIndex) {
        return (skillLevels[skillIndex] + 1) * 300;
    }

    /**
     * Count needed for the next level, 3*(level+1) - 2: level 1 needs 4 and level 2 needs 7.
     */
    static int getNeedCount(int skillIndex) {
        return (skillLevels[skillIndex] + 1) * 3 - 2;
    }

    /**
     * Does not compare against skillMaxLevels. Callers pick the index from buildUpgradeMenu's
     * menuIds, which only list skills still below their cap.
     */
    static void upgradeSkill(int skillIndex) {
        skillLevels[skillIndex]++;
        GameScreen.addMessage("Xã hội" + skillLevels[skillIndex] + "级 " + skillNames[skillIndex] + "Kỹ năng");
    }

    /**
     * Lists every skill whose next level is within its cap, with menuDetails showing that next
     * level. If none qualify, it writes a single placeholder with id -1 and leaves menuDetails as
     * it was.
     */
    static void buildUpgradeMenu() {
        Config.clearMenu();
        int count = 0;
        for (int i = 0; i < skillLevels.length; i++) {
            if (skillLevels[i] + 1 <= skillMaxLevels[i]) {
                count++;
            }
        }
        // The empty case allocates one slot, so the menu always has at least one row to show and
        // select.
        if (count == 0) {
            menuLabels = new String[count + 1];
            menuIds = new int[count + 1];
            menuLabels[0] = "Rỗng";
            menuIds[0] = -1;
            return;
        }
        menuLabels = new String[count];
        menuDetails = new String[count];
        menuIds = new int[count];
        int idx = 0;
        for (int i = 0; i < skillLevels.length; i++) {
            if (skillLevels[i] + 1 <= skillMaxLevels[i]) {
                menuLabels[idx] = skillNames[i];
                menuDetails[idx] = (skillLevels[i] + 1) + "Cấp";
                menuIds[idx] = i;
                idx++;
            }
        }
    }

    /**
     * Same pattern as buildUpgradeMenu, but it lists skills with level above zero and shows their
     * current level. Unlike buildUpgradeMenu, it does not call Config.clearMenu first.
     */
    static void buildOwnedMenu() {
        int count = 0;
        for (int i = 0; i < skillLevels.length; i++) {
            if (skillLevels[i] > 0) {
                count++;
            }
        }
        if (count == 0) {
            menuLabels = new String[count + 1];
            menuIds = new int[count + 1];
            menuLabels[0] = "Rỗng";
            menuIds[0] = -1;
            return;
        }
        menuLabels = new String[count];
        menuDetails = new String[count];
        menuIds = new int[count];
        int idx = 0;
        for (int i = 0; i < skillLevels.length; i++) {
            if (skillLevels[i] > 0) {
                menuLabels[idx] = skillNames[i];
                menuDetails[idx] = skillLevels[i] + "Cấp";
                menuIds[idx] = i;
                idx++;
            }
        }
    }

    /**
     * Splits a packed recipe entry: 27001 gives item 27 here and count 1 in getRecipeItemCount.
     */
    private static int getRecipeItemId(int recipe, int index) {
        return craftRecipes[recipe][index] / 1000;
    }

    private static int getRecipeItemCount(int recipe, int index) {
        return craftRecipes[recipe][index] % 1000;
    }

    /**
     * One line per ingredient, in the form "name：owned/needed", where owned is the item's count
     * from slot 6. A negative recipe index returns an empty string instead of indexing the table.
     */
    static String describeItems(int recipe) {
        if (recipe < 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < craftRecipes[recipe].length; i++) {
            sb.append(itemNames[getRecipeItemId(recipe, i)] + "：" + getStatValue(getRecipeItemId(recipe, i), 6, false) + "/" + getRecipeItemCount(recipe, i) + "\n");
        }
        return sb.toString();
    }

    /**
     * Recipe 0 holds the single entry 0, meaning item 0 with a count of 0. Its only check is
     * whether item 0's owned count is below 0, so it passes whenever that count is zero or more.
     */
    static boolean canCraft(int recipe) {
        for (int i = 0; i < craftRecipes[recipe].length; i++) {
            if (getStatValue(getRecipeItemId(recipe, i), 6, false) < getRecipeItemCount(recipe, i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Subtracts each ingredient count straight from the packed slot without checking stock, so
     * call canCraft first. A shortfall would borrow from the level digits.
     */
    static void consumeItems(int recipe) {
        for (int i = 0; i < craftRecipes[recipe].length; i++) {
            itemData[getRecipeItemId(recipe, i) * 9 + 6] -= getRecipeItemCount(recipe, i);
        }
        // Runs after the counts drop, so the current task can react to materials it may have
        // needed.
        Config.revertCurrentTaskIfShort(currentTask);
    }

    /**
     * Describes an item at its level, or the next one when nextLevel is true. Ids 27 to 44 return
     * their fixed description instead. For other ids, the level taken from slot 6's thousands part
     * is passed to Config.getItemStatBonus for each of the six stats, and only positive bonuses
     * are listed.
     */
    static String describeEquip(int type, boolean nextLevel) {
        if (type < 0) {
            return "Không có sẵn các mặt hàng.";
        }
        if (type >= 27 && type <= 44) {
            return itemNames[type] + "：" + descList[type];
        }
        StringBuffer sb = new StringBuffer();
        sb.append(itemNames[type]);
        int level = getStatValue(type, 6, true) + (nextLevel ? 1 : 0);
        // Level 0 shows no level tag. A preview with nextLevel on an item at level 0 shows level
        // 1.
        if (level > 0) {
            sb.append("Cấp Độ" + level + " ");
        }
        for (int i = 0; i < 6; i++) {
            int value = Config.getItemStatBonus(level, type, i);
            if (value > 0) {
                sb.append(" " + statLabels[i] + "+" + value + "。");
            }
        }
        return sb.toString();
    }

    // Each item takes 9 slots; slot 6 holds the count (last three digits) and the level (thousands).
    static int getStatValue(int type, int index, boolean thousands) {
        // Negative ids are the menus' empty and header markers, so they read as 0 instead of
        // indexing before the array.
        if (type < 0) {
            return 0;
        }
        // Slot 8 is returned doubled, whatever the thousands flag. buildItemMenu shows this
        // doubled value as the price.
        if (index == 8) {
            return itemData[type * 9 + index] << 1;
        }
        // With thousands set, slot 6 yields the item level and slot 7 the flag bits that
        // buildItemMenu tests. Without it, the remainder gives the count or a plain stat: 3005 in
        // slot 6 means level 3 with 5 owned.
        if (thousands) {
            return itemData[type * 9 + index] / 1000;
        }
        return itemData[type * 9 + index] % 1000;
    }

    /**
     * Owned means a count above zero; the level digits are ignored, so an item at level 2 with
     * count 0 is not owned.
     */
    static boolean isOwned(int type) {
        if (type < 0) {
            return false;
        }
        if (getStatValue(type, 6, false) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Adds amount to the raw packed slot. A count pushed past 999 carries into the level digits,
     * and a negative amount larger than the count borrows from them.
     */
    static void addItems(int type, int amount) {
        if (type < 0) {
            return;
        }
        itemData[type * 9 + 6] += amount;
        // A gain posts a pickup message. While the current task's status is 2, it also posts
        // progress text for whichever of the task's two items matches, as "owned/needed", or just
        // the owned count when the needed count is 0 or less.
        if (amount > 0) {
            GameScreen.addMessage("Nhận" + itemNames[type]);
            if (Config.getTaskStatus(currentTask) == 2) {
                if (Config.getFirstItemId(currentTask) == type) {
                    if (Config.getFirstItemCount(currentTask) > 0) {
                        GameScreen.addFloatingText(itemNames[type] + ":" + getStatValue(Config.getFirstItemId(currentTask), 6, false) + "/" + Config.getFirstItemCount(currentTask));
                    } else {
                        GameScreen.addFloatingText(itemNames[type] + ":" + getStatValue(Config.getFirstItemId(currentTask), 6, false));
                    }
                }
                if (Config.getSecondItemId(currentTask) == type) {
                    if (Config.getSecondItemCount(currentTask) > 0) {
                        GameScreen.addFloatingText(itemNames[type] + ":" + getStatValue(Config.getSecondItemId(currentTask), 6, false) + "/" + Config.getSecondItemCount(currentTask));
                    } else {
                        GameScreen.addFloatingText(itemNames[type] + ":" + getStatValue(Config.getSecondItemId(currentTask), 6, false));
                    }
                }
            }
            // Runs after the count is stored, so the task check sees the new total.
            Config.checkTaskComplete();
        } else {
            // Zero and negative amounts both take this branch, which sends no message but lets the
            // current task react to the lower count.
            Config.revertCurrentTaskIfShort(currentTask);
        }
    }

    /**
     * Removes amount only when the count part covers it, so the level digits are left alone. It
     * returns false without changing anything when stock is short or the id is negative.
     */
    static boolean takeItems(int type, int amount) {
        if (type < 0) {
            return false;
        }
        if (itemData[type * 9 + 6] % 1000 >= amount) {
            itemData[type * 9 + 6] -= amount;
            // Once the last unit is gone, every equipment slot from 1 up that held this item is
            // emptied, so nothing stays equipped with a zero count.
            if (!isOwned(type)) {
                for (int i = 1; i < equippedItems.length; i++) {
                    if (equippedItems[i] == type) {
                        equippedItems[i] = -1;
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Drops the count digits and keeps the level: 3005 becomes 3000.
     */
    static void clearCount(int type) {
        if (type < 0) {
            return;
        }
        itemData[type * 9 + 6] -= itemData[type * 9 + 6] % 1000;
    }

    /**
     * Decides whether a level-up attempt succeeds. Items at level 3 or below always succeed.
     * Levels 4 to 6 succeed when Input.random(100) is below 60, levels 7 to 9 when it is below 40,
     * and anything higher when it is below 25.
     */
    static boolean rollUpgrade(int type) {
        if (type < 0) {
            return false;
        }
        if (getStatValue(type, 6, true) <= 3) {
            return true;
        }
        if (getStatValue(type, 6, true) >= 4 && getStatValue(type, 6, true) <= 6) {
            if (Input.random(100) < 60) {
                return true;
            }
            return false;
        } else if (getStatValue(type, 6, true) >= 7 && getStatValue(type, 6, true) <= 9) {
            if (Input.random(100) < 40) {
                return true;
            }
            return false;
        } else {
            if (Input.random(100) < 25) {
                return true;
            }
            return false;
        }
    }

    /**
     * Level sits in the thousands part of slot 6, so adding 1000 raises the level by one and
     * leaves the count unchanged. lowerItemLevel undoes this.
     */
    static void raiseItemLevel(int type) {
        if (type < 0) {
            return;
        }
        itemData[type * 9 + 6] += 1000;
    }

    static void lowerItemLevel(int type) {
        if (type < 0) {
            return;
        }
        itemData[type * 9 + 6] -= 1000;
    }

    /**
     * 200 per target level: 200 to go from level 0 to 1, 1000 from level 4 to 5.
     */
    static int getUpgradePrice(int type) {
        return (getStatValue(type, 6, true) + 1) * 200;
    }

    /**
     * Takes one unit before applying any effect, so nothing happens and false is returned when
     * none is owned.
     */
    static boolean useItem(int type) {
        if (takeItems(type, 1)) {
            switch (type) {
                // Items 37 and 38 add 2000 to their pool before the Config call that uses it.
                // Items 39 to 41 start a timed bonus. Item 42 is only consumed.
                case 37:
                    hpReserve += 2000;
                    Config.useHpReserve();
                    break;
                case 38:
                    manaReserve += 2000;
                    Config.useManaReserve();
                    break;
                case 39:
                    critBuffStart = System.currentTimeMillis();
                    critBuffBonus = 100;
                    break;
                case 40:
                    attackBuffStart = System.currentTimeMillis();
                    attackBuffBonus = 200;
                    break;
                case 41:
                    defenseBuffStart = System.currentTimeMillis();
                    defenseBuffBonus = 200;
                    break;
                case 42:
                    break;
                default:
                    // Any other item restores HP and mana by its slot 0 and slot 1 values. These
                    // come from the remainder, so each is at most 999.
                    Config.restoreHp(getStatValue(type, 0, false));
                    Config.restoreMana(getStatValue(type, 1, false));
            }
            // The key item markers are cleared only when the last unit is used, not when one of
            // several is used.
            if (starKeyItem == type && !isOwned(type)) {
                starKeyItem = -1;
            }
            if (hashKeyItem == type && !isOwned(type)) {
                hashKeyItem = -1;
            }
            return true;
        }
        return false;
    }

    /**
     * Fills the shared menu with items whose slot 7 flags match a category. Bit 2 gates categories
     * 0 to 4 and 15, bit 8 gates 12 and 13, and ownership gates 5 to 11 and 14. Bits 16, 32, 64,
     * 128, 256 and 512 pick the kind. The mask 480 is 32|64|128|256 and 528 is 16|512. The fill
     * loop below must use the same tests, or the array sizes stop matching.
     */
    static void buildItemMenu(int category) {
        int count = 0;
        for (int i = 0; i < itemNames.length; i++) {
            switch (category) {
                case 0:
                    if ((getStatValue(i, 7, true) & 2) != 0 && (getStatValue(i, 7, true) & 16) != 0) {
                        count++;
                    }
                    break;
                case 1:
                    if ((getStatValue(i, 7, true) & 2) != 0 && (getStatValue(i, 7, true) & 32) != 0) {
                        count++;
                    }
                    break;
                case 2:
                    if ((getStatValue(i, 7, true) & 2) != 0 && (getStatValue(i, 7, true) & 64) != 0) {
                        count++;
                    }
                    break;
                case 3:
                    if ((getStatValue(i, 7, true) & 2) != 0 && (getStatValue(i, 7, true) & 128) != 0) {
                        count++;
                    }
                    break;
                case 4:
                    if ((getStatValue(i, 7, true) & 2) != 0 && (getStatValue(i, 7, true) & 256) != 0) {
                        count++;
                    }
                    break;
                case 5:
                    if (isOwned(i) && (getStatValue(i, 7, true) & 32) != 0) {
                        count++;
                    }
                    break;
                case 6:
                    if (isOwned(i) && (getStatValue(i, 7, true) & 64) != 0) {
                        count++;
                    }
                    break;
                case 7:
                    if (isOwned(i) && (getStatValue(i, 7, true) & 128) != 0) {
                        count++;
                    }
                    break;
                case 8:
                    if (isOwned(i) && (getStatValue(i, 7, true) & 256) != 0) {
                        count++;
                    }
                    break;
                case 9:
                    if (isOwned(i) && (getStatValue(i, 7, true) & 480) != 0) {
                        count++;
                    }
                    break;
                case 10:
                    if (isOwned(i) && (getStatValue(i, 7, true) & 16) != 0) {
                        count++;
                    }
                    break;
                case 11:
                    if (isOwned(i) && (getStatValue(i, 7, true) & 512) != 0) {
                        count++;
                    }
                    break;
                case 12:
                    if ((getStatValue(i, 7, true) & 480) != 0 && (getStatValue(i, 7, true) & 8) != 0) {
                        count++;
                    }
                    break;
                case 13:
                    if ((getStatValue(i, 7, true) & 8) != 0 && (getStatValue(i, 7, true) & 528) != 0) {
                        count++;
                    }
                    break;
                case 14:
                    if (isOwned(i) && (getStatValue(i, 7, true) & 528) != 0) {
                        count++;
                    }
                    break;
                case 15:
                    if ((getStatValue(i, 7, true) & 2) != 0) {
                        count++;
                    }
                    break;
            }
        }
        // No match gives one placeholder with id -2 rather than the skill menus' -1. menuDetails
        // is left as it was.
        if (count == 0) {
            menuLabels = new String[count + 1];
            menuIds = new int[count + 1];
            menuLabels[0] = "Rỗng";
            menuIds[0] = -2;
            return;
        }
        int idx = 0;
        // Categories 5 to 8 get an extra first row with id -1, unless the screen id is 20 or 17.
        // In that case they fall to the last branch and get no extra row. For example, two owned
        // items in category 6 give three rows, with the items at 1 and 2.
        if ((GameState.screenId != 20) && (GameState.screenId != 17) && (category >= 5) && (category <= 8)) {
            menuLabels = new String[count + 1];
            menuIds = new int[count + 1];
            menuLabels[0] = "Diện tích";
            menuIds[0] = -1;
            idx = 1;
        } else if ((category >= 9) && (category <= 14)) {
            menuLabels = new String[count];
            menuDetails = new String[count];
            menuIds = new int[count];
        } else {
            menuLabels = new String[count];
            menuIds = new int[count];
        }
        for (int i = 0; i < itemNames.length; i++) {
            switch (category) {
                case 0:
                    if ((getStatValue(i, 7, true) & 2) != 0 && (getStatValue(i, 7, true) & 16) != 0) {
                        menuLabels[idx] = itemNames[i];
                        menuIds[idx] = i;
                        idx++;
                    }
                    break;
                case 1:
                    if ((getStatValue(i, 7, true) & 2) != 0 && (getStatValue(i, 7, true) & 32) != 0) {
                        menuLabels[idx] = itemNames[i];
                        menuIds[idx] = i;
                        idx++;
                    }
                    break;
                case 2:
                    if ((getStatValue(i, 7, true) & 2) != 0 && (getStatValue(i, 7, true) & 64) != 0) {
                        menuLabels[idx] = itemNames[i];
                        menuIds[idx] = i;
                        idx++;
                    }
                    break;
                case 3:
                    if ((getStatValue(i, 7, true) & 2) != 0 && (getStatValue(i, 7, true) & 128) != 0) {
                        menuLabels[idx] = itemNames[i];
                        menuIds[idx] = i;
                        idx++;
                    }
                    break;
                case 4:
                    if ((getStatValue(i, 7, true) & 2) != 0 && (getStatValue(i, 7, true) & 256) != 0) {
                        menuLabels[idx] = itemNames[i];
                        menuIds[idx] = i;
                        idx++;
                    }
                    break;
                case 5:
                    if (isOwned(i) && (getStatValue(i, 7, true) & 32) != 0) {
                        menuLabels[idx] = itemNames[i];
                        menuIds[idx] = i;
                        idx++;
                    }
                    break;
                case 6:
                    if (isOwned(i) && (getStatValue(i, 7, true) & 64) != 0) {
                        menuLabels[idx] = itemNames[i];
                        menuIds[idx] = i;
                        idx++;
                    }
                    break;
                case 7:
                    if (isOwned(i) && (getStatValue(i, 7, true) & 128) != 0) {
                        menuLabels[idx] = itemNames[i];
                        menuIds[idx] = i;
                        idx++;
                    }
                    break;
                case 8:
                    if (isOwned(i) && (getStatValue(i, 7, true) & 256) != 0) {
                        menuLabels[idx] = itemNames[i];
                        menuIds[idx] = i;
                        idx++;
                    }
                    break;
                case 9:
                    // Testing the four bits one by one matches the mask 480 used in the counting
                    // pass.
                    if (isOwned(i) && ((getStatValue(i, 7, true) & 32) != 0 || (getStatValue(i, 7, true) & 64) != 0 || (getStatValue(i, 7, true) & 128) != 0 || (getStatValue(i, 7, true) & 256) != 0)) {
                        menuLabels[idx] = itemNames[i];
                        // Categories 9, 10, 11 and 14 show the owned count as detail. Categories
                        // 12 and 13 show "$" plus the doubled slot 8 value.
                        menuDetails[idx] = String.valueOf(getStatValue(i, 6, false));
                        menuIds[idx] = i;
                        idx++;
                    }
                    break;
                case 10:
                    if (isOwned(i) && (getStatValue(i, 7, true) & 16) != 0) {
                        menuLabels[idx] = itemNames[i];
                        menuDetails[idx] = String.valueOf(getStatValue(i, 6, false));
                        menuIds[idx] = i;
                        idx++;
                    }
                    break;
                case 11:
                    if (isOwned(i) && (getStatValue(i, 7, true) & 512) != 0) {
                        menuLabels[idx] = itemNames[i];
                        menuDetails[idx] = String.valueOf(getStatValue(i, 6, false));
                        menuIds[idx] = i;
                        idx++;
                    }
                    break;
                case 12:
                    if ((getStatValue(i, 7, true) & 8) != 0 && (getStatValue(i, 7, true) & 480) != 0) {
                        menuLabels[idx] = itemNames[i];
                        menuDetails[idx] = "$" + getStatValue(i, 8, false);
                        menuIds[idx] = i;
                        idx++;
                    }
                    break;
                case 13:
                    if ((getStatValue(i, 7, true) & 8) != 0 && (getStatValue(i, 7, true) & 528) != 0) {
                        menuLabels[idx] = itemNames[i];
                        menuDetails[idx] = "$" + getStatValue(i, 8, false);
                        menuIds[idx] = i;
                        idx++;
                    }
                    break;
                case 14:
                    if (isOwned(i) && (getStatValue(i, 7, true) & 528) != 0) {
                        menuLabels[idx] = itemNames[i];
                        menuDetails[idx] = String.valueOf(getStatValue(i, 6, false));
                        menuIds[idx] = i;
                        idx++;
                    }
                    break;
                case 15:
                    if ((getStatValue(i, 7, true) & 2) != 0) {
                        menuLabels[idx] = itemNames[i];
                        menuIds[idx] = i;
                        idx++;
                    }
                    break;
            }
        }
    }
}
