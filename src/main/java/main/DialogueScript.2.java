package main;

import app.Input;

public final class DialogueScript {

    private static String[] noticeTexts = new String[]{"Yasha nhỏ thanh công", "Giới Breaking dao",
            "Ding-zhu giảm quái vật", "Bồ Đề Tâm"};
    static int gold;
    static int stageIndex;
    static int exp;
    static int level;
    static int bonusPoints;
    static int currentMp;
    static int currentHp;
    static int counter = 0;
    static int selectedIndex = -1;
    static int hoverIndex = -1;

    static String[] attributeNames;
    static int[] counts;
    static String[] descList;
    static String[] menuDetails;
    static int[] levelList;
    static String[] iconNames;

    static byte[] flags = new byte[]{1, 1, 1, 1};
    static int[] rowCounts = new int[]{10, 10, 10, 3};
    static int[] statLevels = new int[]{0, 0, 0, 0};
    private static boolean initialized = false;
    static boolean loaded = false;
    static boolean enabled = false;
    static int pendingExp = 0;
    static int pendingMana = 0;
    private static long startTimeK = 0L;
    private static long startTimeH = 0L;
    private static long startTimeJ = 0L;
    private static int bonusK = 0;
    private static int bonusL = 0;
    private static int bonusJ = 0;

    static String[][] itemNames;

    // Each entry packs an item id (thousands) and the required count (last three digits).
    private static int[][] idRanges = new int[][]{
            new int[]{0}, new int[]{3001, 27001, 35001}, new int[]{4001, 28001, 35001}, new int[]{5001, 29001, 35001}, new int[]{12001, 30001, 36001}, new int[]{13001, 31001, 36001}, new int[]{14001, 32001, 36001},
    };

    private static String[] statLabels = new String[]{
            "Vật lý", "Mana", "Tấn công", "Quốc phòng", "Crit", "Tránh",
    };

    static int[] equipLevels = new int[]{0, -1, -1, -1, -1};
    static String[] rewardNames = new String[]{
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

    static {
        String[] statPrefixes = {"生命：", "法术：", "攻击：", "防御：", "暴击：", "闪避："};
    }

    static String describeUpgrade(int skillIndex, boolean isMax) {
        String result = "";
        int level = flags[skillIndex] + (isMax ? 1 : 0);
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
                result = "Mất tiền thưởng" + (100 + level * 20) + "%, mana" + (level * level * level * level * level * (40 - level * 10)) + "Thời lượng" + (level * 10 + 10) + "Giây";
        }
        return result;
    }

    static int calcEffect(int skillIndex, int effectType) {
        int result = 0;
        byte level = flags[skillIndex];
        switch (skillIndex) {
            case 0:
                switch (effectType) {
                    case 0:
                        if (!loaded) {
                            result = calcCritDamage() + calcCritDamage() * 10 * level / 100;
                        } else {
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
                        if (!loaded) {
                            result = calcCritDamage() + calcCritDamage() * 10 * level / 100;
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
                        if (!loaded) {
                            result = calcCritDamage() + calcCritDamage() * 10 * level / 100;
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
                        result = calcCritDamage() + calcCritDamage() * 20 * level / 100;
                        break;
                    case 1:
                        result = level * level * level * level * level * (40 - level * 10);
                        break;
                    case 2:
                        result = level * 10 + 10;
                        break;
                }
                break;
        }
        return result;
    }

    static int getPrice(int skillIndex) {
        return (flags[skillIndex] + 1) * 300;
    }

    static int getNeedCount(int skillIndex) {
        int result;
        result = (flags[skillIndex] + 1) * 3 - 2;
        return result;
    }

    static void upgradeSkill(int skillIndex) {
        flags[skillIndex]++;
        GameScreen.addMessage("Xã hội" + flags[skillIndex] + "级 " + noticeTexts[skillIndex] + "Kỹ năng");
    }

    static void buildUpgradeMenu() {
        clearMenu();
        int count = 0;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i] + 1 <= rowCounts[i]) {
                count++;
            }
        }
        if (count == 0) {
            iconNames = new String[count + 1];
            levelList = new int[count + 1];
            iconNames[0] = "Rỗng";
            levelList[0] = -1;
            return;
        }
        iconNames = new String[count];
        menuDetails = new String[count];
        levelList = new int[count];
        int idx = 0;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i] + 1 <= rowCounts[i]) {
                iconNames[idx] = noticeTexts[i];
                menuDetails[idx] = (flags[i] + 1) + "Cấp";
                levelList[idx] = i;
                idx++;
            }
        }
    }

    static void buildOwnedMenu() {
        int count = 0;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i] > 0) {
                count++;
            }
        }
        if (count == 0) {
            iconNames = new String[count + 1];
            levelList = new int[count + 1];
            iconNames[0] = "Rỗng";
            levelList[0] = -1;
            return;
        }
        iconNames = new String[count];
        menuDetails = new String[count];
        levelList = new int[count];
        int idx = 0;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i] > 0) {
                iconNames[idx] = noticeTexts[i];
                menuDetails[idx] = flags[i] + "Cấp";
                levelList[idx] = i;
                idx++;
            }
        }
    }

    private static int getRangeId(int type, int index) {
        return idRanges[type][index] / 1000;
    }

    private static int getRangeCount(int type, int index) {
        return idRanges[type][index] % 1000;
    }

    static String describeItems(int type) {
        if (type < 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < idRanges[type].length; i++) {
            sb.append(attributeNames[getRangeId(type, i)] + "：" + getStatValue(getRangeId(type, i), 6, false) + "/" + getRangeCount(type, i) + "\n");
        }
        return sb.toString();
    }

    static boolean canCraft(int type) {
        for (int i = 0; i < idRanges[type].length; i++) {
            if (getStatValue(getRangeId(type, i), 6, false) < getRangeCount(type, i)) {
                return false;
            }
        }
        return true;
    }

    static void consumeItems(int type) {
        for (int i = 0; i < idRanges[type].length; i++) {
            counts[getRangeId(type, i) * 9 + 6] -= getRangeCount(type, i);
        }
        reopenTask(type);
    }

    static String describeEquip(int type, boolean isMax) {
        if (type < 0) {
            return "Không có sẵn các mặt hàng.";
        }
        if (type >= 27 && type <= 44) {
            return attributeNames[type] + "：" + descList[type];
        }
        StringBuffer sb = new StringBuffer();
        sb.append(attributeNames[type]);
        int level = getStatValue(type, 6, true) + (isMax ? 1 : 0);
        if (level > 0) {
            sb.append("Cấp Độ" + level + " ");
        }
        for (int i = 0; i < 6; i++) {
            int value = calcLevelBonus(level, type, i);
            if (value > 0) {
                sb.append(" " + statLabels[i] + "+" + value + "。");
            }
        }
        return sb.toString();
    }

    // Each item takes 9 slots; slot 6 holds the count (last three digits) and the level (thousands).
    static int getStatValue(int type, int index, boolean ver8) {
        if (type < 0) {
            return 0;
        }
        if (index == 8) {
            return counts[type * 9 + index] << 1;
        }
        if (ver8) {
            return counts[type * 9 + index] / 1000;
        }
        return counts[type * 9 + index] % 1000;
    }

    static boolean isOwned(int type) {
        if (type < 0) {
            return false;
        }
        if (getStatValue(type, 6, false) > 0) {
            return true;
        }
        return false;
    }

    static void addItems(int type, int amount) {
        if (type < 0) {
            return;
        }
        counts[type * 9 + 6] += amount;
        if (amount > 0) {
            GameScreen.addMessage("Nhận" + attributeNames[type]);
            if (getFirstSubjectIndex(counter) == 2) {
                if (getFirstSubjectNeed(counter) == type) {
                    if (getSecondSubjectIndex(counter) > 0) {
                        GameScreen.addMessage2(attributeNames[type] + ":" + getStatValue(getFirstSubjectNeed(counter), 6, false) + "/" + getSecondSubjectIndex(counter));
                    } else {
                        GameScreen.addMessage2(attributeNames[type] + ":" + getStatValue(getFirstSubjectNeed(counter), 6, false));
                    }
                }
                if (getSecondSubjectNeed(counter) == type) {
                    if (getSecondSubjectCount(counter) > 0) {
                        GameScreen.addMessage2(attributeNames[type] + ":" + getStatValue(getSecondSubjectNeed(counter), 6, false) + "/" + getSecondSubjectCount(counter));
                    } else {
                        GameScreen.addMessage2(attributeNames[type] + ":" + getStatValue(getSecondSubjectNeed(counter), 6, false));
                    }
                }
            }
            onInventoryChanged();
        } else {
            reopenTask(counter);
        }
    }

    static boolean takeItems(int type, int amount) {
        if (type < 0) {
            return false;
        }
        if (counts[type * 9 + 6] % 1000 >= amount) {
            counts[type * 9 + 6] -= amount;
            if (!isOwned(type)) {
                for (int i = 1; i < equipLevels.length; i++) {
                    if (equipLevels[i] == type) {
                        equipLevels[i] = -1;
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    static void clearCount(int type) {
        if (type < 0) {
            return;
        }
        counts[type * 9 + 6] -= counts[type * 9 + 6] % 1000;
    }

    static boolean rollDrop(int type) {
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

    static void addStack(int type) {
        if (type < 0) {
            return;
        }
        counts[type * 9 + 6] += 1000;
    }

    static void removeStack(int type) {
        if (type < 0) {
            return;
        }
        counts[type * 9 + 6] -= 1000;
    }

    static int getSellPrice(int type) {
        return (getStatValue(type, 6, true) + 1) * 200;
    }

    static boolean useItem(int type) {
        if (takeItems(type, 1)) {
            switch (type) {
                case 37:
                    pendingExp += 2000;
                    refillHpFromPool();
                    break;
                case 38:
                    pendingMana += 2000;
                    refillMpFromPool();
                    break;
                case 39:
                    startTimeK = System.currentTimeMillis();
                    bonusK = 100;
                    break;
                case 40:
                    startTimeH = System.currentTimeMillis();
                    bonusL = 200;
                    break;
                case 41:
                    startTimeJ = System.currentTimeMillis();
                    bonusJ = 200;
                    break;
                case 42:
                    break;
                default:
                    healHp(getStatValue(type, 0, false));
                    healMp(getStatValue(type, 1, false));
            }
            if (selectedIndex == type && !isOwned(type)) {
                selectedIndex = -1;
            }
            if (hoverIndex == type && !isOwned(type)) {
                hoverIndex = -1;
            }
            return true;
        }
        return false;
    }

    static void buildItemMenu(int category) {
        int count = 0;
        for (int i = 0; i < attributeNames.length; i++) {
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
        if (count == 0) {
            iconNames = new String[count + 1];
            levelList = new int[count + 1];
            iconNames[0] = "Rỗng";
            levelList[0] = -2;
            return;
        }
        int idx = 0;
        if ((GameBase.state != 20) && (GameBase.state != 17) && (category >= 5) && (category <= 8)) {
            iconNames = new String[count + 1];
            levelList = new int[count + 1];
            iconNames[0] = "Diện tích";
            levelList[0] = -1;
            idx = 1;
        } else if ((category >= 9) && (category <= 14)) {
            iconNames = new String[count];
            menuDetails = new String[count];
            levelList = new int[count];
        } else {
            iconNames = new String[count];
            levelList = new int[count];
        }
        for (int i = 0; i < attributeNames.length; i++) {
            switch (category) {
                case 0:
                    if ((getStatValue(i, 7, true) & 2) != 0 && (getStatValue(i, 7, true) & 16) != 0) {
                        iconNames[idx] = attributeNames[i];
                        levelList[idx] = i;
                        idx++;
                    }
                    break;
                case 1:
                    if ((getStatValue(i, 7, true) & 2) != 0 && (getStatValue(i, 7, true) & 32) != 0) {
                        iconNames[idx] = attributeNames[i];
                        levelList[idx] = i;
                        idx++;
                    }
                    break;
                case 2:
                    if ((getStatValue(i, 7, true) & 2) != 0 && (getStatValue(i, 7, true) & 64) != 0) {
                        iconNames[idx] = attributeNames[i];
                        levelList[idx] = i;
                        idx++;
                    }
                    break;
                case 3:
                    if ((getStatValue(i, 7, true) & 2) != 0 && (getStatValue(i, 7, true) & 128) != 0) {
                        iconNames[idx] = attributeNames[i];
                        levelList[idx] = i;
                        idx++;
                    }
                    break;
                case 4:
                    if ((getStatValue(i, 7, true) & 2) != 0 && (getStatValue(i, 7, true) & 256) != 0) {
                        iconNames[idx] = attributeNames[i];
                        levelList[idx] = i;
                        idx++;
                    }
                    break;
                case 5:
                    if (isOwned(i) && (getStatValue(i, 7, true) & 32) != 0) {
                        iconNames[idx] = attributeNames[i];
                        levelList[idx] = i;
                        idx++;
                    }
                    break;
                case 6:
                    if (isOwned(i) && (getStatValue(i, 7, true) & 64) != 0) {
                        iconNames[idx] = attributeNames[i];
                        levelList[idx] = i;
                        idx++;
                    }
                    break;
                case 7:
                    if (isOwned(i) && (getStatValue(i, 7, true) & 128) != 0) {
                        iconNames[idx] = attributeNames[i];
                        levelList[idx] = i;
                        idx++;
                    }
                    break;
                case 8:
                    if (isOwned(i) && (getStatValue(i, 7, true) & 256) != 0) {
                        iconNames[idx] = attributeNames[i];
                        levelList[idx] = i;
                        idx++;
                    }
                    break;
                case 9:
                    if (isOwned(i) && ((getStatValue(i, 7, true) & 32) != 0 || (getStatValue(i, 7, true) & 64) != 0 || (getStatValue(i, 7, true) & 128) != 0 || (getStatValue(i, 7, true) & 256) != 0)) {
                        iconNames[idx] = attributeNames[i];
                        menuDetails[idx] = String.valueOf(getStatValue(i, 6, false));
                        levelList[idx] = i;
                        idx++;
                    }
                    break;
                case 10:
                    if (isOwned(i) && (getStatValue(i, 7, true) & 16) != 0) {
                        iconNames[idx] = attributeNames[i];
                        menuDetails[idx] = String.valueOf(getStatValue(i, 6, false));
                        levelList[idx] = i;
                        idx++;
                    }
                    break;
                case 11:
                    if (isOwned(i) && (getStatValue(i, 7, true) & 512) != 0) {
                        iconNames[idx] = attributeNames[i];
                        menuDetails[idx] = String.valueOf(getStatValue(i, 6, false));
                        levelList[idx] = i;
                        idx++;
                    }
                    break;
                case 12:
                    if ((getStatValue(i, 7, true) & 8) != 0 && (getStatValue(i, 7, true) & 480) != 0) {
                        iconNames[idx] = attributeNames[i];
                        menuDetails[idx] = "$" + getStatValue(i, 8, false);
                        levelList[idx] = i;
                        idx++;
                    }
                    break;
                case 13:
                    if ((getStatValue(i, 7, true) & 8) != 0 && (getStatValue(i, 7, true) & 528) != 0) {
                        iconNames[idx] = attributeNames[i];
                        menuDetails[idx] = "$" + getStatValue(i, 8, false);
                        levelList[idx] = i;
                        idx++;
                    }
                    break;
                case 14:
                    if (isOwned(i) && (getStatValue(i, 7, true) & 528) != 0) {
                        iconNames[idx] = attributeNames[i];
                        menuDetails[idx] = String.valueOf(getStatValue(i, 6, false));
                        levelList[idx] = i;
                        idx++;
                    }
                    break;
                case 15:
                    if ((getStatValue(i, 7, true) & 2) != 0) {
                        iconNames[idx] = attributeNames[i];
                        levelList[idx] = i;
                        idx++;
                    }
                    break;
            }
        }
    }

}
