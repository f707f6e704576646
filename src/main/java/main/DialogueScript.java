package main;

public final class DialogueScript
{
    static String[] storyTexts =
    {
        "宋末年间，武林中一个神秘门派突然\u6485起，随着神秘门派的出现武林中流传开六句话：盘龙山中潜龙谷，原是天地五行炉，若是走过五行阵，神兵利器归君属，"
        + "如能闯过八卦门，可得长生入仙途。为了这六句虚无缥缈的流言，无数的武林人心动，而前去闯阵的人却全部为之殒命。而这一切只是一个传说么？这到底是一番"
        + "机缘，还是一场阴谋？没有人能说的清楚。少林寺作为中原武林的泰斗，联合武林各大门派，决心彻查潜龙谷，还无数死伤武林人一个真相。于是，一场激烈的"
        + "战斗由此拉开了帷幕。",

        "潜龙谷，曾经伴随着六句虚无缥缈的流言，让无数的武林人心动，让无数英雄向往的神秘之所，也是无数豪杰葬身之地。终于，这一系列的阴谋，被悟缘解开了谜底！"
        + "自古以来，邪不胜正，少林寺又为中原武林化解了一场灾难。"
    };

    static String[] sceneKeys = { "cg", "gate", "menu" };

    static String[] altTexts;
    static String[] alternateLabels;

    private static String[] noticeTexts =
    {
        "Yasha nhỏ thanh công",
        "Giới Breaking dao",
        "Ding-zhu giảm quái vật",
        "Bồ Đề Tâm"
    };

    static int[] rowCounts = { 10, 10, 10, 3 };

    static byte[] flags = { 1, 1, 1, 1 };

    static boolean loaded = false;

    static String[] hintTexts =
    {
        "Thủ thuật là \"để duy trì chúng sinh cộng đồng\", từ \"Vimalakirti.\" Rohan chuyên Hall.",
        "Được gọi là Giới khởi, đó là, giết chết, do đó, con dao này là tất cả cuộc tấn công, tích cực gần như hùng mạnh.",
        "Giảm tối cao hạt phép thuật quái vật thiết lập để 108 hạt mang bay Gongdi tối cao căm giận, với chết người tàn phá.",
        "Tôi đã đến trung tâm giống như một chiếc gương khi sâu sắc, không xâm chiếm tất cả các điều ác. Có tác dụng của thuốc."
    };

    /** -2 fills the unused tail of each row. */
    static byte[][] rowData =
    {
        { 24, 25, 26, 36, 27, 30, -2, -2, -2, -2 },
        { 29, 24, 25, 31, 26, 39, -2, -2, -2, -2 },
        { 20, 21, 22, 24, 25, -2, -2, -2, -2, -2 },
        { 28, 29, 30, 31, 21, 22, 32, -2, -2, -2 }
    };

    static int selectedIndex = -1;
    static int selectedSubIndex = -1;

    private static int[][] idRanges =
    {
        { 0 },
        { 3001, 27001, 35001 },
        { 4001, 28001, 35001 },
        { 5001, 29001, 35001 },
        { 12001, 30001, 36001 },
        { 13001, 31001, 36001 },
        { 14001, 32001, 36001 }
    };
 
    static String[] attributeNames;
    static String[] descList;
    static int[] counts;
    private static String[] statLabels = { "Vật lý", "Mana", "Tấn công", "Quốc phòng", "Crit", "Tránh" };

    static String[] iconNames;
    static String[] menuDetails;
    static int[] levelList;
    static int counter = 0;
    static int[] extraValues;
    static int[] records;
}
