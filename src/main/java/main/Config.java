/*
 * Reads and updates the task records in DialogueScript.records, where each task owns eight
 * consecutive ints with fields packed as decimal digits. It also applies kill and hand-in
 * progress, builds the task menus and computes the player's stats, levels and resources. Kills
 * flow through onMonsterKilled into checkTaskComplete, which moves the current task from status 2
 * to 3; handInTaskItems can send it back through revertCurrentTaskIfShort. Every player stat adds
 * a level-based base value, the bonuses of equipped slots 1 to 4, allocated points and any timed
 * buff. All state lives in static fields of DialogueScript, GameScreen and GameState.
 */
package main;

import app.DialogBox;
import app.Input;

// Task records, group and task menus, stat and level calculations, and the gold, experience, health and mana helpers.
public final class Config {

    /**
     * Drops the menu arrays and resets the dialog selection so the next menu starts from a clean
     * state; menuDetails is cleared as well, though the builders below never fill it.
     */
    static void clearMenu() {
        DialogueScript.menuLabels = null;
        DialogueScript.menuDetails = null;
        DialogueScript.menuIds = null;
        DialogBox.resetSelection();
        // This only asks the JVM to collect the released arrays, and the JVM may ignore the
        // request.
        System.gc();
    }

    /**
     * Slot 0 of a task (index task << 3, i.e. task * 8) holds the main flag in the hundreds digit,
     * the type in the tens and the status in the ones; for example 112 is a main task of type 1
     * with status 2.
     */
    static boolean isMainTask(int task) {
        if (DialogueScript.records[task << 3] / 100 % 10 == 1) {
            return true;
        } else {
            return false;
        }
    }

    static int getTaskType(int task) {
        return DialogueScript.records[task << 3] / 10 % 10;
    }

    static int getTaskStatus(int task) {
        return DialogueScript.records[task << 3] % 10;
    }

    static void setTaskStatus(int task, int status) {
        // This clears only the ones digit and then adds the new status, so the main flag and type
        // survive; for example 113 set to 2 becomes 110 and then 112. A status above 9 would spill
        // into the type digit.
        DialogueScript.records[task << 3] -= DialogueScript.records[task << 3] % 10;
        DialogueScript.records[task << 3] += status;
    }

    static int getFirstItemId(int task) {
        // Slot 1 packs the item requirements, with the first item id three digits up from the
        // hundreds. A negative slot means no item requirement, and all four item getters then
        // return -1.
        return DialogueScript.records[task << 3 | 1] < 0 ? -1 : DialogueScript.records[task << 3 | 1] / 100 % 1000;
    }

    static int getFirstItemCount(int task) {
        // The required first count comes from DialogueScript.taskDefaults at the same slot, not
        // from records.
        return DialogueScript.records[task << 3 | 1] < 0 ? -1 : DialogueScript.taskDefaults[task << 3 | 1] % 100;
    }

    static int getSecondItemId(int task) {
        // The second item id sits in the digits from 10^7 upward (mod 1000), and its count is in
        // the two digits at 10^5 and 10^6.
        return DialogueScript.records[task << 3 | 1] < 0 ? -1 : DialogueScript.records[task << 3 | 1] / 10000000 % 1000;
    }

    static int getSecondItemCount(int task) {
        return DialogueScript.records[task << 3 | 1] < 0 ? -1 : DialogueScript.records[task << 3 | 1] / 100000 % 100;
    }

    static int getTaskNpc(int task) {
        // Slot 2 can chain several NPC ids in groups of three digits; the lowest group is the
        // current NPC.
        return DialogueScript.records[task << 3 | 2] % 1000;
    }

    static void advanceTaskNpc(int task) {
        // This shifts the chain down one group, so 12005 gives NPC 5 and becomes 12 after the
        // call; a single id below 1000 is left as it is.
        if (DialogueScript.records[task << 3 | 2] >= 1000) {
            DialogueScript.records[task << 3 | 2] /= 1000;
        }
    }

    private static int getFirstMonster(int task) {
        // Slot 3 holds the remaining first-target kills in its lowest two digits, the first
        // monster id in the next two, the remaining second-target kills at 10^4 to 10^5 and the
        // second monster id from 10^6.
        return DialogueScript.records[task << 3 | 3] / 100 % 100;
    }

    private static int getFirstKillCount(int task, boolean total) {
        // Passing true gives the required total from taskDefaults; passing false gives the
        // remaining count from records, which counts down to zero.
        if (total) {
            return DialogueScript.taskDefaults[task << 3 | 3] % 100;
        } else {
            return DialogueScript.records[task << 3 | 3] % 100;
        }
    }

    private static int getSecondMonster(int task) {
        return DialogueScript.records[task << 3 | 3] / 1000000 % 100;
    }

    private static int getSecondKillCount(int task, boolean total) {
        if (total) {
            return DialogueScript.taskDefaults[task << 3 | 3] / 10000 % 100;
        } else {
            return DialogueScript.records[task << 3 | 3] / 10000 % 100;
        }
    }

    static void onMonsterKilled(int monster) {
        int task;
        // A kill counts toward only one target of the current task, and only while that target
        // still has kills remaining.
        if (monster == getFirstMonster(DialogueScript.currentTask)) {
            if (getFirstKillCount(task = DialogueScript.currentTask, false) > 0) {
                // Because the remaining count is above zero, decrementing the whole int changes
                // only the lowest two digits.
                DialogueScript.records[task << 3 | 3]--;
                // Shows progress as done/total; with a total of 10 and 9 remaining after this
                // kill, it shows "name:1/10".
                GameScreen.addFloatingText(DialogueScript.actorNames[getFirstMonster(task)] + ":" + (getFirstKillCount(task, true) - getFirstKillCount(task, false)) + "/" + getFirstKillCount(task, true));
                if (getFirstKillCount(task, false) <= 0) {
                    // A finished target triggers a full completion check, which also needs the
                    // other target and any items.
                    checkTaskComplete();
                }
            }
        } else if (monster == getSecondMonster(task = DialogueScript.currentTask) && getSecondKillCount(task, false) > 0) {
            // Subtracting 10000 lowers the second remaining-kill field by one.
            DialogueScript.records[task << 3 | 3] -= 10000;
            GameScreen.addFloatingText(DialogueScript.actorNames[getSecondMonster(task)] + ":" + (getSecondKillCount(task, true) - getSecondKillCount(task, false)) + "/" + getSecondKillCount(task, true));
            if (getSecondKillCount(task, false) <= 0) {
                checkTaskComplete();
            }
        }

        // These drop rolls run on every kill and depend on the status of tasks 18 and 19, not on
        // the current task; this one has a 50 of 100 chance.
        if (monster == 31 && getTaskStatus(18) == 2) {
            if (Input.random(100) < 50) {
                DialogueScript.addItems(43, 1);
            }
        } else {
            if (monster == 32) {
                // This drop rolls below 10 out of 100.
                if (getTaskStatus(19) == 2 && Input.random(100) < 10) {
                    DialogueScript.addItems(44, 1);
                }
            }
        }

    }

    static void checkTaskComplete() {
        // Only the current task can complete, and only at status 2 with type 1 or 3. It also needs
        // both items held in the required counts, read through stat 6 of getStatValue, and both
        // remaining kill counts at zero or below.
        if (getTaskStatus(DialogueScript.currentTask) == 2 && (getTaskType(DialogueScript.currentTask) == 1 || getTaskType(DialogueScript.currentTask) == 3)) {
            if (DialogueScript.getStatValue(getFirstItemId(DialogueScript.currentTask), 6, false) >= getFirstItemCount(DialogueScript.currentTask) && DialogueScript.getStatValue(getSecondItemId(DialogueScript.currentTask), 6, false) >= getSecondItemCount(DialogueScript.currentTask) && getFirstKillCount(DialogueScript.currentTask, false) <= 0 && getSecondKillCount(DialogueScript.currentTask, false) <= 0) {
                // Marking the task done also resets three GameScreen fields, winBannerTicks,
                // returnHomeStep and locationIndex, that the screen code reads.
                setTaskStatus(DialogueScript.currentTask, 3);
                GameScreen.winBannerTicks = 0;
                GameScreen.returnHomeStep = 1;
                GameScreen.locationIndex = 0;
            }
        }
    }

    static boolean isTaskDoneAt(int task, int npc) {
        // True only when the task is at status 3 and its current NPC in slot 2 is this npc.
        return npc == getTaskNpc(task) && getTaskStatus(task) == 3 ? true : false;
    }

    static int getRewardItemCount(int task) {
        // Slot 4 puts the reward item id above a two-digit count; for example 4503 gives item 45
        // with count 3.
        return DialogueScript.records[task << 3 | 4] % 100;
    }

    static int getRewardItemId(int task) {
        return DialogueScript.records[task << 3 | 4] / 100;
    }

    static int getNextTaskId(int task) {
        // Slot 5 puts the next task id above a two-digit extra task id, so 1204 gives 12 and 4; a
        // negative slot gives -1 for both.
        return DialogueScript.records[task << 3 | 5] < 0 ? -1 : DialogueScript.records[task << 3 | 5] / 100;
    }

    static int getExtraTaskId(int task) {
        return DialogueScript.records[task << 3 | 5] < 0 ? -1 : DialogueScript.records[task << 3 | 5] % 100;
    }

    static int getTaskGoldReward(int task) {
        // Slots 6 and 7 hold the gold and experience rewards as plain values.
        return DialogueScript.records[task << 3 | 6];
    }

    static int getTaskExpReward(int task) {
        return DialogueScript.records[task << 3 | 7];
    }

    static void handInTaskItems(int task) {
        // Only type 1 tasks take their items back. The check that follows runs because removing
        // items can leave the current task short of what it needs.
        if (getTaskType(task) == 1) {
            DialogueScript.takeItems(getFirstItemId(task), getFirstItemCount(task));
            DialogueScript.takeItems(getSecondItemId(task), getSecondItemCount(task));
            revertCurrentTaskIfShort(task);
        }
    }

    static void revertCurrentTaskIfShort(int task) {
        // Moves the current task from 3 back to 2 when it is a type 1 task now short of either
        // item. The isMainTask test uses the handed-in task, not the current one.
        if (isMainTask(task) && getTaskStatus(DialogueScript.currentTask) == 3 && getTaskType(DialogueScript.currentTask) == 1 && (DialogueScript.getStatValue(getFirstItemId(DialogueScript.currentTask), 6, false) < getFirstItemCount(DialogueScript.currentTask) || DialogueScript.getStatValue(getSecondItemId(DialogueScript.currentTask), 6, false) < getSecondItemCount(DialogueScript.currentTask))) {
            setTaskStatus(DialogueScript.currentTask, 2);

            // Actors are scanned from the end; those with flags[3] set, type 5 or 9 to 21, and
            // action 3 are put back to action 0 with setAction(0, 1).
            for (int index = GameState.actorCount - 1; index >= 0; index--) {
                Actor actor;
                if ((actor = GameState.actors[index]) != null && actor.flags[3] && (actor.type >= 9 && actor.type <= 21 || actor.type == 5) && actor.action == 3) {
                    actor.setAction(0, 1);
                }
            }
        }

    }

    static void buildActiveTaskMenu() {
        int count = 0;

        int task;
        // The first pass counts tasks at status 2 or 3 so the arrays are sized exactly; the second
        // pass fills them with labels and ids kept at matching indexes.
        for (task = 0; task < DialogueScript.records.length / 8; task++) {
            if (getTaskStatus(task) == 2 || getTaskStatus(task) == 3) {
                count++;
            }
        }

        int entry;
        // With no active task the menu still gets one placeholder entry, whose id of -1 lets
        // callers tell it apart from a real task.
        if (count == 0) {
            DialogueScript.menuLabels = new String[1];
            DialogueScript.menuIds = new int[1];
            DialogueScript.menuLabels[0] = "Không có";
            DialogueScript.menuIds[0] = -1;
        } else {
            DialogueScript.menuLabels = new String[count];
            DialogueScript.menuIds = new int[count];
            entry = 0;

            for (task = 0; task < DialogueScript.records.length / 8; task++) {
                if (getTaskStatus(task) == 2 || getTaskStatus(task) == 3) {
                    // The label suffix marks main and side tasks according to isMainTask.
                    DialogueScript.menuLabels[entry] = getTaskName(task) + (isMainTask(task) ? "(Chính)" : "(Mở rộng)");
                    DialogueScript.menuIds[entry] = task;
                    entry++;
                }
            }

        }
    }

    static void buildNpcTaskMenu(int npc) {
        int count = 0;

        int task;
        // Entry 0 is a header with id -1, and the tasks at status 1 to 3 whose current NPC is npc
        // follow in task order.
        for (task = 0; task < DialogueScript.records.length / 8; task++) {
            if (getTaskStatus(task) >= 1 && getTaskStatus(task) <= 3 && getTaskNpc(task) == npc) {
                count++;
            }
        }

        DialogueScript.menuLabels = new String[count + 1];
        DialogueScript.menuIds = new int[count + 1];
        DialogueScript.menuLabels[0] = "Danh sách công việc";
        DialogueScript.menuIds[0] = -1;
        // count is reused as the write index, starting after the header.
        count = 1;

        for (task = 0; task < DialogueScript.records.length / 8; task++) {
            if (getTaskStatus(task) >= 1 && getTaskStatus(task) <= 3 && getTaskNpc(task) == npc) {
                DialogueScript.menuLabels[count] = getTaskName(task);
                DialogueScript.menuIds[count] = task;
                count++;
            }
        }

    }

    private static String getTaskName(int task) {
        // dialogueLines[task] holds the name at [0][0], the start lines at [1], the description at
        // [2][0] and the end lines at [3].
        return DialogueScript.dialogueLines[task][0][0];
    }

    static String[] getTaskStartDialog(int task) {
        return DialogueScript.dialogueLines[task][1];
    }

    static String getTaskDescription(int task) {
        String text;
        // Type 1 appends item progress as held/needed, type 3 appends kill progress as done/total,
        // and any other type returns only the base text.
        if (getTaskType(task) == 1) {
            text = DialogueScript.dialogueLines[task][2][0];
            if (getFirstItemCount(task) > 0) {
                // The held amount is getStatValue(id, 6, false), the same value checkTaskComplete
                // compares against.
                text = text + ("\n" + DialogueScript.itemNames[getFirstItemId(task)] + ":" + DialogueScript.getStatValue(getFirstItemId(task), 6, false) + "/" + getFirstItemCount(task));
            }

            if (getSecondItemCount(task) > 0) {
                text = text + ("\n" + DialogueScript.itemNames[getSecondItemId(task)] + ":" + DialogueScript.getStatValue(getSecondItemId(task), 6, false) + "/" + getSecondItemCount(task));
            }

            return text;
        }
        if (getTaskType(task) == 3) {
            text = DialogueScript.dialogueLines[task][2][0];
            // The line keys off the required total, so it stays visible after the target is
            // finished, showing 10/10 for example.
            if (getFirstKillCount(task, true) > 0) {
                text = text + ("\n" + DialogueScript.actorNames[getFirstMonster(task)] + ":" + (getFirstKillCount(task, true) - getFirstKillCount(task, false)) + "/" + getFirstKillCount(task, true));
            }

            if (getSecondKillCount(task, true) > 0) {
                text = text + ("\n" + DialogueScript.actorNames[getSecondMonster(task)] + ":" + (getSecondKillCount(task, true) - getSecondKillCount(task, false)) + "/" + getSecondKillCount(task, true));
            }

            return text;
        }
        return DialogueScript.dialogueLines[task][2][0];
    }

    static String[] getTaskEndDialog(int task) {
        return DialogueScript.dialogueLines[task][3];
    }

    static String[] getTalkTexts(int index) {
        return DialogueScript.talkTexts[index];
    }

    static void addGold(int amount) {
        // No range check is made, and every call shows a floating text with the amount.
        DialogueScript.gold += amount;
        GameScreen.addFloatingText("Vàng: +" + amount);
    }

    static boolean hasGold(int amount) {
        // This only checks and never deducts, so callers must subtract the gold themselves; on a
        // shortfall it opens purchase flow 1 and returns false.
        if (DialogueScript.gold >= amount) {
            return true;
        } else {
            PurchaseFlow.startPurchase(1);
            return false;
        }
    }

    private static int getBaseStat(int stat) {
        // Base values grow with the level; at level 3 they are HP 196, mana 132, attack 24 and
        // defense 15. Stats 4 and 5 have no base.
        switch (stat) {
            case 0:
                return 12 * (DialogueScript.level * DialogueScript.level) + 88;
            case 1:
                return 8 * (DialogueScript.level * DialogueScript.level) + 60;
            case 2:
                return 8 * DialogueScript.level;
            case 3:
                return DialogueScript.level * 5;
            case 4:
                return 0;
            case 5:
                return 0;
            default:
                return 0;
        }
    }

    static int getItemStatBonus(int itemLevel, int itemId, int stat) {
        // A zero base value means the item gives nothing for this stat at any level. Otherwise
        // each level above 1 adds the per-level value, so level 3 with per-level 4 and base 10
        // gives 18.
        if (DialogueScript.getStatValue(itemId, stat, false) == 0) {
            return 0;
        }
        return (itemLevel - 1) * DialogueScript.getStatValue(itemId, stat, true) + DialogueScript.getStatValue(itemId, stat, false);
    }

    static int getMaxHp() {
        // Adds the base, the bonus of each equipped slot 1 to 4 at the item level from
        // getStatValue(id, 6, true), and 20 per point in statLevels[0]; equipped slot 0 is not
        // counted.
        return getBaseStat(0) + getItemStatBonus(DialogueScript.getStatValue(DialogueScript.equippedItems[1], 6, true), DialogueScript.equippedItems[1], 0) + getItemStatBonus(DialogueScript.getStatValue(DialogueScript.equippedItems[2], 6, true), DialogueScript.equippedItems[2], 0) + getItemStatBonus(DialogueScript.getStatValue(DialogueScript.equippedItems[3], 6, true), DialogueScript.equippedItems[3], 0) + getItemStatBonus(DialogueScript.getStatValue(DialogueScript.equippedItems[4], 6, true), DialogueScript.equippedItems[4], 0) + DialogueScript.statLevels[0] * 20;
    }

    static int getMaxMana() {
        // Uses the same sum as max HP with stat 1, adding 10 per point in statLevels[1].
        return getBaseStat(1) + getItemStatBonus(DialogueScript.getStatValue(DialogueScript.equippedItems[1], 6, true), DialogueScript.equippedItems[1], 1) + getItemStatBonus(DialogueScript.getStatValue(DialogueScript.equippedItems[2], 6, true), DialogueScript.equippedItems[2], 1) + getItemStatBonus(DialogueScript.getStatValue(DialogueScript.equippedItems[3], 6, true), DialogueScript.equippedItems[3], 1) + getItemStatBonus(DialogueScript.getStatValue(DialogueScript.equippedItems[4], 6, true), DialogueScript.equippedItems[4], 1) + DialogueScript.statLevels[1] * 10;
    }

    static int getAttack() {
        // Adds 2 per point in statLevels[2], plus attackBuffBonus while less than 15000 ms have
        // passed since attackBuffStart.
        return getBaseStat(2) + getItemStatBonus(DialogueScript.getStatValue(DialogueScript.equippedItems[1], 6, true), DialogueScript.equippedItems[1], 2) + getItemStatBonus(DialogueScript.getStatValue(DialogueScript.equippedItems[2], 6, true), DialogueScript.equippedItems[2], 2) + getItemStatBonus(DialogueScript.getStatValue(DialogueScript.equippedItems[3], 6, true), DialogueScript.equippedItems[3], 2) + getItemStatBonus(DialogueScript.getStatValue(DialogueScript.equippedItems[4], 6, true), DialogueScript.equippedItems[4], 2) + (DialogueScript.statLevels[2] << 1) + (System.currentTimeMillis() - DialogueScript.attackBuffStart < 15000L ? DialogueScript.attackBuffBonus : 0);
    }

    static int getHitDamage() {
        // A roll of Input.random(100) below the crit chance doubles the whole attack.
        return getAttack() * (Input.random(100) < getCritChance() ? 2 : 1);
    }

    static int getDefense() {
        // Adds 2 per point in statLevels[3], plus defenseBuffBonus for 20000 ms after
        // defenseBuffStart.
        return getBaseStat(3) + getItemStatBonus(DialogueScript.getStatValue(DialogueScript.equippedItems[1], 6, true), DialogueScript.equippedItems[1], 3) + getItemStatBonus(DialogueScript.getStatValue(DialogueScript.equippedItems[2], 6, true), DialogueScript.equippedItems[2], 3) + getItemStatBonus(DialogueScript.getStatValue(DialogueScript.equippedItems[3], 6, true), DialogueScript.equippedItems[3], 3) + getItemStatBonus(DialogueScript.getStatValue(DialogueScript.equippedItems[4], 6, true), DialogueScript.equippedItems[4], 3) + (DialogueScript.statLevels[3] << 1) + (System.currentTimeMillis() - DialogueScript.defenseBuffStart < 20000L ? DialogueScript.defenseBuffBonus : 0);
    }

    static int getCritChance() {
        // Crit has no allocated-point term, and its buff lasts 30000 ms.
        int chance = getBaseStat(4) + getItemStatBonus(DialogueScript.getStatValue(DialogueScript.equippedItems[1], 6, true), DialogueScript.equippedItems[1], 4) + getItemStatBonus(DialogueScript.getStatValue(DialogueScript.equippedItems[2], 6, true), DialogueScript.equippedItems[2], 4) + getItemStatBonus(DialogueScript.getStatValue(DialogueScript.equippedItems[3], 6, true), DialogueScript.equippedItems[3], 4) + getItemStatBonus(DialogueScript.getStatValue(DialogueScript.equippedItems[4], 6, true), DialogueScript.equippedItems[4], 4) + (System.currentTimeMillis() - DialogueScript.critBuffStart < 30000L ? DialogueScript.critBuffBonus : 0);
        // The cap at 100 keeps the crit roll in getHitDamage meaningful even when the bonuses
        // stack past 100.
        return chance > 100 ? 100 : chance;
    }

    static int getExpToNextLevel() {
        // This is the gap between (L+1)^2*60 + (L+1)*160 and L^2*40 + L*80; level 1 needs 560 -
        // 120 = 440 and level 2 needs 1020 - 320 = 700.
        return (DialogueScript.level + 1) * (DialogueScript.level + 1) * 60 + (DialogueScript.level + 1) * 160 - (DialogueScript.level * DialogueScript.level * 40 + DialogueScript.level * 80);
    }

    private static void checkLevelUp() {
        if (DialogueScript.exp >= getExpToNextLevel()) {
            // The threshold is taken before the level rises, so the experience spent is the cost
            // of the level being left.
            DialogueScript.exp -= getExpToNextLevel();
            ++DialogueScript.level;
            DialogueScript.bonusPoints += 4;
            // HP and mana are refilled to the new, higher maximum values.
            DialogueScript.currentHp = getMaxHp();
            DialogueScript.currentMp = getMaxMana();
            // When actor slot 2 exists, it is moved onto actor 0's position, flagged and given
            // action 2.
            if (GameState.actors[2] != null) {
                GameState.actors[2].posX = GameState.actors[0].posX;
                GameState.actors[2].posY = GameState.actors[0].posY;
                GameState.actors[2].flags[2] = true;
                GameState.actors[2].flags[3] = true;
                GameState.actors[2].setAction(2, 1);
            }

            // This hint appears only on reaching level 2.
            if (DialogueScript.level == 2) {
                GameScreen.addMessage("提示：人物每升一级会得到四点属性点。点秘籍后，进入“人物信息”界面可自行分配属性点。分配完，需按确定方可生效。");
            }

            // The recursion lets one large gain climb several levels, and it stops once the
            // leftover experience falls below the next threshold.
            checkLevelUp();
        }

    }

    static void addExp(int amount) {
        // At level 30 or above, experience is pinned at the threshold and the amount is ignored,
        // with no level-up and no floating text.
        if (DialogueScript.level >= 30) {
            DialogueScript.exp = getExpToNextLevel();
        } else {
            DialogueScript.exp += amount;
            checkLevelUp();
            GameScreen.addFloatingText("Kinh nghiệm: +" + amount);
        }
    }

    static void restoreHp(int amount) {
        if ((DialogueScript.currentHp += amount) > getMaxHp()) {
            DialogueScript.currentHp = getMaxHp();
        }
    }

    static void takeDamage(int amount) {
        DialogueScript.currentHp -= amount;
        // The reserve is applied before the clamp, so a negative HP is refilled from it. With max
        // 200, HP -50 and reserve 300, it uses 250, leaving HP 200 and reserve 50.
        useHpReserve();
        if (DialogueScript.currentHp < 0) {
            DialogueScript.currentHp = 0;
        }
    }

    // Refills health from the reserve once it drops to half or below.
    static void useHpReserve() {
        if (DialogueScript.currentHp <= getMaxHp() / 2 && DialogueScript.hpReserve > 0) {
            // When the reserve covers the whole gap, HP goes to full and only the gap is spent;
            // otherwise the entire reserve is poured in.
            if (DialogueScript.hpReserve >= getMaxHp() - DialogueScript.currentHp) {
                DialogueScript.hpReserve -= getMaxHp() - DialogueScript.currentHp;
                restoreHp(getMaxHp() - DialogueScript.currentHp);
            } else {
                restoreHp(DialogueScript.hpReserve);
                DialogueScript.hpReserve = 0;
            }
        }
    }

    static void restoreMana(int amount) {
        if ((DialogueScript.currentMp += amount) > getMaxMana()) {
            DialogueScript.currentMp = getMaxMana();
        }
    }

    static boolean useMana(int amount) {
        // When mana is short nothing changes and the method returns false; otherwise it spends the
        // mana and may refill from the reserve.
        if (DialogueScript.currentMp >= amount) {
            DialogueScript.currentMp -= amount;
            useManaReserve();
            return true;
        } else {
            return false;
        }
    }

    // Refills DialogueScript.currentMp from the reserve once it drops to half or below.
    static void useManaReserve() {
        if (DialogueScript.currentMp <= getMaxMana() / 2 && DialogueScript.manaReserve > 0) {
            // A reserve covering the gap fills mana to full; a smaller reserve is spent entirely.
            if (DialogueScript.manaReserve >= getMaxMana() - DialogueScript.currentMp) {
                DialogueScript.manaReserve -= getMaxMana() - DialogueScript.currentMp;
                restoreMana(getMaxMana() - DialogueScript.currentMp);
            } else {
                restoreMana(DialogueScript.manaReserve);
                DialogueScript.manaReserve = 0;
            }
        }
    }

    static int getMonsterMaxHp(int level) {
        // The formula is 4L^2 + 30L + 50, so level 10 gives 750. From level 50 it is multiplied by
        // five, so level 50 gives 11550 * 5 = 57750.
        int maxHp = (level * level << 2) + level * 30 + 50;
        if (level >= 50) {
            maxHp *= 5;
        }

        return maxHp;
    }

    static int getMonsterAttack(int level) {
        // Level 10 gives attack 265; defense below is simply twice the level.
        return 25 + level * 24;
    }

    static int getMonsterDefense(int level) {
        return level << 1;
    }

    static void grantKillReward(int monsterLevel) {
        int reward;
        // For player level 10 and monster level 12 the reward is 42 + 42 + 76 = 160. A
        // non-positive result, or a level gap above 5 either way, gives 1.
        if ((reward = (monsterLevel - DialogueScript.level) * 21 + (DialogueScript.level - 3) * 6 + 76) <= 0 || Math.abs(monsterLevel - DialogueScript.level) > 5) {
            reward = 1;
        }

        // On map 701 experience is tripled and gold is doubled; the gap check above already used
        // the level before doubling.
        if (GameState.mapId == 701) {
            reward *= 3;
            monsterLevel <<= 1;
        }

        addExp(reward);
        // The gold reward equals the monster level, after any doubling.
        addGold(monsterLevel);
    }
}
