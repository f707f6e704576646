package main;

import app.DialogBox;
import app.Input;

// Task records, group and task menus, stat and level calculations, and the gold, experience, health and mana helpers.
public final class Config {
    static String[] labels;
    static String[] imageNames = {"cg", "gate", "menu"};
    private static String[] skillNames = {"Yasha nhỏ thanh công", "Giới Breaking dao", "Ding-zhu giảm quái vật", "Bồ Đề Tâm"};
    static int[] skillLimits = {10, 10, 10, 3};
    static byte[] skillLevels = {1, 1, 1, 1};
    static int selectedSkill = -1;
    static int selectedItem = -1;
    private static int[][] itemIdTable = {{0}, {3001, 27001, 35001}, {4001, 28001, 35001}, {5001, 29001, 35001}, {12001, 30001, 36001}, {13001, 31001, 36001}, {14001, 32001, 36001}};
    static String[] itemNames;
    static String[] itemDescriptions;
    static int[] itemPrices;
    private static String[] statNames = {"Vật lý", "Mana", "Tấn công", "Quốc phòng", "Crit", "Tránh"};
    static String[] menuTexts;
    static String[] menuDetails;
    static int[] menuTaskIds;
    static int counter = 0;
    static int[] taskTargets;
    // Eight ints per task; the first holds the main-task flag, the task type and the status as decimal digits.
    static int[] taskStates;
    static String[][] talkTexts;
    static int gold;
    static int points;
    static int exp;
    static int level;
    static int attributePoints;
    static int mana;
    static int hp;
    static int[] attributes;
    private static boolean locked;
    static boolean active;
    static int hpReserve;
    static int manaReserve;
    private static long critBuffTime;
    private static long attackBuffTime;
    private static long defenseBuffTime;
    private static int critBuff;
    private static int attackBuff;
    private static int defenseBuff;
    static int[] equipment;
    static String[] monsterNames;

    static void clearMenu() {
        menuTexts = null;
        menuDetails = null;
        menuTaskIds = null;
        DialogBox.resetSelection();
        System.gc();
    }

    static boolean isMainTask(int task) {
        if (taskStates[task << 3] / 100 % 10 == 1) {
            return true;
        } else {
            return false;
        }
    }

    static int getTaskType(int task) {
        return taskStates[task << 3] / 10 % 10;
    }

    static int getTaskStatus(int task) {
        return taskStates[task << 3] % 10;
    }

    static void setTaskStatus(int task, int status) {
        taskStates[task << 3] -= taskStates[task << 3] % 10;
        taskStates[task << 3] += status;
    }

    private static int getFirstItemId(int task) {
        return taskStates[task << 3 | 1] < 0 ? -1 : taskStates[task << 3 | 1] / 100 % 1000;
    }

    private static int getFirstItemCount(int task) {
        return taskStates[task << 3 | 1] < 0 ? -1 : taskTargets[task << 3 | 1] % 100;
    }

    private static int getSecondItemId(int task) {
        return taskStates[task << 3 | 1] < 0 ? -1 : taskStates[task << 3 | 1] / 10000000 % 1000;
    }

    private static int getSecondItemCount(int task) {
        return taskStates[task << 3 | 1] < 0 ? -1 : taskStates[task << 3 | 1] / 100000 % 100;
    }

    static int getTaskNpc(int task) {
        return taskStates[task << 3 | 2] % 1000;
    }

    static void advanceTaskNpc(int task) {
        if (taskStates[task << 3 | 2] >= 1000) {
            taskStates[task << 3 | 2] /= 1000;
        }
    }

    private static int getFirstMonster(int task) {
        return taskStates[task << 3 | 3] / 100 % 100;
    }

    private static int getFirstKillCount(int task, boolean total) {
        if (total) {
            return taskTargets[task << 3 | 3] % 100;
        } else {
            return taskStates[task << 3 | 3] % 100;
        }
    }

    private static int getSecondMonster(int task) {
        return taskStates[task << 3 | 3] / 1000000 % 100;
    }

    private static int getSecondKillCount(int task, boolean total) {
        if (total) {
            return taskTargets[task << 3 | 3] / 10000 % 100;
        } else {
            return taskStates[task << 3 | 3] / 10000 % 100;
        }
    }

    static void onMonsterKilled(int monster) {
        int task;
        if (monster == getFirstMonster(counter)) {
            if (getFirstKillCount(task = counter, false) > 0) {
                taskStates[task << 3 | 3]--;
                GameScreen.addMessage2(monsterNames[getFirstMonster(task)] + ":" + (getFirstKillCount(task, true) - getFirstKillCount(task, false)) + "/" + getFirstKillCount(task, true));
                if (getFirstKillCount(task, false) <= 0) {
                    checkTaskComplete();
                }
            }
        } else if (monster == getSecondMonster(task = counter) && getSecondKillCount(task, false) > 0) {
            taskStates[task << 3 | 3] -= 10000;
            GameScreen.addMessage2(monsterNames[getSecondMonster(task)] + ":" + (getSecondKillCount(task, true) - getSecondKillCount(task, false)) + "/" + getSecondKillCount(task, true));
            if (getSecondKillCount(task, false) <= 0) {
                checkTaskComplete();
            }
        }

        if (monster == 31 && getTaskStatus(18) == 2) {
            if (Input.random(100) < 50) {
                addItem(43, 1);
            }
        } else {
            if (monster == 32) {
                if (getTaskStatus(19) == 2 && Input.random(100) < 10) {
                    addItem(44, 1);
                }
            }
        }

    }

    static void checkTaskComplete() {
        if (getTaskStatus(counter) == 2 && (getTaskType(counter) == 1 || getTaskType(counter) == 3)) {
            if (getItemProperty(getFirstItemId(counter), 6, false) >= getFirstItemCount(counter) && getItemProperty(getSecondItemId(counter), 6, false) >= getSecondItemCount(counter) && getFirstKillCount(counter, false) <= 0 && getSecondKillCount(counter, false) <= 0) {
                setTaskStatus(counter, 3);
                GameScreen.choiceIndex = 0;
                GameScreen.introState = 1;
                GameScreen.frameCounter = 0;
            }
        }
    }

    static boolean isTaskDoneAt(int task, int npc) {
        return npc == getTaskNpc(task) && getTaskStatus(task) == 3 ? true : false;
    }

    static int getRewardItemCount(int task) {
        return taskStates[task << 3 | 4] % 100;
    }

    static int getRewardItemId(int task) {
        return taskStates[task << 3 | 4] / 100;
    }

    static int getBonusItemId(int task) {
        return taskStates[task << 3 | 5] < 0 ? -1 : taskStates[task << 3 | 5] / 100;
    }

    static int getBonusItemCount(int task) {
        return taskStates[task << 3 | 5] < 0 ? -1 : taskStates[task << 3 | 5] % 100;
    }

    static int getTaskExpReward(int task) {
        return taskStates[task << 3 | 6];
    }

    static int getTaskGoldReward(int task) {
        return taskStates[task << 3 | 7];
    }

    static void handInTaskItems(int task) {
        if (getTaskType(task) == 1) {
            removeItem(getFirstItemId(task), getFirstItemCount(task));
            removeItem(getSecondItemId(task), getSecondItemCount(task));
            revertCurrentTaskIfShort(task);
        }
    }

    private static void revertCurrentTaskIfShort(int task) {
        if (isMainTask(task) && getTaskStatus(counter) == 3 && getTaskType(counter) == 1 && (getItemProperty(getFirstItemId(counter), 6, false) < getFirstItemCount(counter) || getItemProperty(getSecondItemId(counter), 6, false) < getSecondItemCount(counter))) {
            setTaskStatus(counter, 2);

            for (int index = Scene.actorCount - 1; index >= 0; index--) {
                Actor actor;
                if ((actor = Scene.actors[index]) != null && actor.flags[3] && (actor.type >= 9 && actor.type <= 21 || actor.type == 5) && actor.action == 3) {
                    actor.setState(0, 1);
                }
            }
        }

    }

    static void buildActiveTaskMenu() {
        int count = 0;

        int task;
        for (task = 0; task < taskStates.length / 8; task++) {
            if (getTaskStatus(task) == 2 || getTaskStatus(task) == 3) {
                count++;
            }
        }

        int entry;
        if (count == 0) {
            menuTexts = new String[1];
            menuTaskIds = new int[1];
            menuTexts[0] = "Không có";
            menuTaskIds[0] = -1;
        } else {
            menuTexts = new String[count];
            menuTaskIds = new int[count];
            entry = 0;

            for (task = 0; task < taskStates.length / 8; task++) {
                if (getTaskStatus(task) == 2 || getTaskStatus(task) == 3) {
                    menuTexts[entry] = getTaskName(task) + (isMainTask(task) ? "(Chính)" : "(Mở rộng)");
                    menuTaskIds[entry] = task;
                    entry++;
                }
            }

        }
    }

    static void buildNpcTaskMenu(int npc) {
        int count = 0;

        int task;
        for (task = 0; task < taskStates.length / 8; task++) {
            if (getTaskStatus(task) >= 1 && getTaskStatus(task) <= 3 && getTaskNpc(task) == npc) {
                count++;
            }
        }

        menuTexts = new String[count + 1];
        menuTaskIds = new int[count + 1];
        menuTexts[0] = "Danh sách công việc";
        menuTaskIds[0] = -1;
        count = 1;

        for (task = 0; task < taskStates.length / 8; task++) {
            if (getTaskStatus(task) >= 1 && getTaskStatus(task) <= 3 && getTaskNpc(task) == npc) {
                menuTexts[count] = getTaskName(task);
                menuTaskIds[count] = task;
                count++;
            }
        }

    }

    private static String getTaskName(int task) {
        return taskTexts[task][0][0];
    }

    static String[] getTaskStartDialog(int task) {
        return taskTexts[task][1];
    }

    static String getTaskDescription(int task) {
        String text;
        if (getTaskType(task) == 1) {
            text = taskTexts[task][2][0];
            if (getFirstItemCount(task) > 0) {
                text = text + ("\n" + itemNames[getFirstItemId(task)] + ":" + getItemProperty(getFirstItemId(task), 6, false) + "/" + getFirstItemCount(task));
            }

            if (getSecondItemCount(task) > 0) {
                text = text + ("\n" + itemNames[getSecondItemId(task)] + ":" + getItemProperty(getSecondItemId(task), 6, false) + "/" + getSecondItemCount(task));
            }

            return text;
        }
        if (getTaskType(task) == 3) {
            text = taskTexts[task][2][0];
            if (getFirstKillCount(task, true) > 0) {
                text = text + ("\n" + monsterNames[getFirstMonster(task)] + ":" + (getFirstKillCount(task, true) - getFirstKillCount(task, false)) + "/" + getFirstKillCount(task, true));
            }

            if (getSecondKillCount(task, true) > 0) {
                text = text + ("\n" + monsterNames[getSecondMonster(task)] + ":" + (getSecondKillCount(task, true) - getSecondKillCount(task, false)) + "/" + getSecondKillCount(task, true));
            }

            return text;
        }
        return taskTexts[task][2][0];
    }

    static String[] getTaskEndDialog(int task) {
        return taskTexts[task][3];
    }

    static String[] getTalkTexts(int index) {
        return talkTexts[index];
    }

    static void addGold(int amount) {
        gold += amount;
        GameScreen.addMessage2("Vàng: +" + amount);
    }

    static boolean hasGold(int amount) {
        if (gold >= amount) {
            return true;
        } else {
            PurchaseFlow.startPurchase(1);
            return false;
        }
    }

    private static int getBaseStat(int stat) {
        switch (stat) {
            case 0:
                return 12 * (level * level) + 88;
            case 1:
                return 8 * (level * level) + 60;
            case 2:
                return 8 * level;
            case 3:
                return level * 5;
            case 4:
                return 0;
            case 5:
                return 0;
            default:
                return 0;
        }
    }

    private static int getItemStatBonus(int itemLevel, int itemId, int stat) {
        if (getItemProperty(itemId, stat, false) == 0) {
            return 0;
        }
        return (itemLevel - 1) * getItemProperty(itemId, stat, true) + getItemProperty(itemId, stat, false);
    }

    static int getMaxHp() {
        return getBaseStat(0) + getItemStatBonus(getItemProperty(equipment[1], 6, true), equipment[1], 0) + getItemStatBonus(getItemProperty(equipment[2], 6, true), equipment[2], 0) + getItemStatBonus(getItemProperty(equipment[3], 6, true), equipment[3], 0) + getItemStatBonus(getItemProperty(equipment[4], 6, true), equipment[4], 0) + attributes[0] * 20;
    }

    static int getMaxMana() {
        return getBaseStat(1) + getItemStatBonus(getItemProperty(equipment[1], 6, true), equipment[1], 1) + getItemStatBonus(getItemProperty(equipment[2], 6, true), equipment[2], 1) + getItemStatBonus(getItemProperty(equipment[3], 6, true), equipment[3], 1) + getItemStatBonus(getItemProperty(equipment[4], 6, true), equipment[4], 1) + attributes[1] * 10;
    }

    static int getAttack() {
        int attack = getBaseStat(2) + getItemStatBonus(getItemProperty(equipment[1], 6, true), equipment[1], 2) + getItemStatBonus(getItemProperty(equipment[2], 6, true), equipment[2], 2) + getItemStatBonus(getItemProperty(equipment[3], 6, true), equipment[3], 2) + getItemStatBonus(getItemProperty(equipment[4], 6, true), equipment[4], 2) + (attributes[2] << 1) + (System.currentTimeMillis() - attackBuffTime < 15000L ? attackBuff : 0);
        return attack;
    }

    static int getHitDamage() {
        return getAttack() * (Input.random(100) <= getCritChance() ? 2 : 1);
    }

    static int getDefense() {
        return getBaseStat(3) + getItemStatBonus(getItemProperty(equipment[1], 6, true), equipment[1], 3) + getItemStatBonus(getItemProperty(equipment[2], 6, true), equipment[2], 3) + getItemStatBonus(getItemProperty(equipment[3], 6, true), equipment[3], 3) + getItemStatBonus(getItemProperty(equipment[4], 6, true), equipment[4], 3) + (attributes[3] << 1) + (System.currentTimeMillis() - defenseBuffTime < 20000L ? defenseBuff : 0);
    }

    static int getCritChance() {
        int chance = getBaseStat(4) + getItemStatBonus(getItemProperty(equipment[1], 6, true), equipment[1], 4) + getItemStatBonus(getItemProperty(equipment[2], 6, true), equipment[2], 4) + getItemStatBonus(getItemProperty(equipment[3], 6, true), equipment[3], 4) + getItemStatBonus(getItemProperty(equipment[4], 6, true), equipment[4], 4) + (System.currentTimeMillis() - critBuffTime < 30000L ? critBuff : 0);
        return chance > 100 ? 100 : chance;
    }

    static int getExpToNextLevel() {
        return (level + 1) * (level + 1) * 60 + (level + 1) * 160 - (level * level * 40 + level * 80);
    }

    private static void checkLevelUp() {
        if (exp >= getExpToNextLevel()) {
            exp -= getExpToNextLevel();
            ++level;
            attributePoints += 4;
            hp = getMaxHp();
            mana = getMaxMana();
            if (Scene.actors[2] != null) {
                Scene.actors[2].posX = Scene.actors[0].posX;
                Scene.actors[2].posY = Scene.actors[0].posY;
                Scene.actors[2].flags[2] = true;
                Scene.actors[2].flags[3] = true;
                Scene.actors[2].setState(2, 1);
            }

            if (level == 2) {
                GameScreen.addMessage("提示：人物每升一级会得到四点属性点。点秘籍后，进入“人物信息”界面可自行分配属性点。分配完，需按确定方可生效。");
            }

            checkLevelUp();
        }

    }

    static void addExp(int amount) {
        if (level >= 30) {
            exp = getExpToNextLevel();
        } else {
            exp += amount;
            checkLevelUp();
            GameScreen.addMessage2("Kinh nghiệm: +" + amount);
        }
    }

    private static void restoreHp(int amount) {
        if ((hp += amount) > getMaxHp()) {
            hp = getMaxHp();
        }
    }

    static void takeDamage(int amount) {
        hp -= amount;
        useHpReserve();
        if (hp < 0) {
            hp = 0;
        }
    }

    // Refills health from the reserve once it drops to half or below.
    private static void useHpReserve() {
        if (hp <= getMaxHp() / 2 && hpReserve > 0) {
            if (hpReserve >= getMaxHp() - hp) {
                hpReserve -= getMaxHp() - hp;
                restoreHp(getMaxHp() - hp);
            } else {
                restoreHp(hpReserve);
                hpReserve = 0;
            }
        }
    }

    static void restoreMana(int amount) {
        if ((mana += amount) > getMaxMana()) {
            mana = getMaxMana();
        }
    }

    static boolean useMana(int amount) {
        if (mana >= amount) {
            mana -= amount;
            useManaReserve();
            return true;
        } else {
            return false;
        }
    }

    // Refills mana from the reserve once it drops to half or below.
    private static void useManaReserve() {
        if (mana <= getMaxMana() / 2 && manaReserve > 0) {
            if (manaReserve >= getMaxMana() - mana) {
                manaReserve -= getMaxMana() - mana;
                restoreMana(getMaxMana() - mana);
            } else {
                restoreMana(manaReserve);
                manaReserve = 0;
            }
        }
    }

    static int getCostForLevel(int value) {
        int cost = (value * value << 2) + value * 30 + 50;
        if (value >= 50) {
            cost *= 5;
        }

        return cost;
    }

    static int getValueForLevel(int value) {
        return 25 + value * 24;
    }

    static int getDoubled(int value) {
        return value << 1;
    }

    static void grantKillReward(int monsterLevel) {
        int reward;
        if ((reward = (monsterLevel - level) * 21 + (level - 3) * 6 + 76) <= 0 || Math.abs(monsterLevel - level) > 5) {
            reward = 1;
        }

        if (Scene.mapId == 701) {
            reward *= 3;
            monsterLevel <<= 1;
        }

        addExp(reward);
        addGold(monsterLevel);
    }
}
