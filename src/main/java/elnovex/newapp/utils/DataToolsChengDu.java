/*
 * Holds fixed tables of Chengdu district and area names and turns them into lists of LVItem
 * objects. The position of a name in district decides its area table: the entry at index i pairs
 * with sectionN where N is i + 1, and getSectionN and getSectionNbx follow that pairing through
 * chains of exact string comparisons. Each lookup builds a fresh list of new LVItem objects, so
 * callers may change a returned list without touching the tables. getRegions flattens the district
 * names and every plain area table into one list. The arrays are public and not final, so an
 * element written by any caller changes what every later lookup returns.
 */
package elnovex.newapp.utils;

import elnovex.newapp.entity.LVItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static lookup tables of Chengdu district and area names. The "bx" variants
 * start with an extra "不限" (any) entry for use in filters.
 */
public class DataToolsChengDu {
    /**
     * Twenty-three names. district[0] pairs with section1 and district[22] with section23, in the
     * same order as the branches of getSectionN and getSectionNbx.
     */
    public static String[] district = {"青羊区", "锦江区", "武侯区", "成华区", "金牛区",
            "高新区", "温江区", "郫县", "新都区", "龙泉驿区", "双流县", "都江堰",
            "彭州市", "青白江", "崇州市", "大邑县", "邛崃市", "蒲江县", "金堂县",
            "新津县", "德阳", "乐山", "眉山"};
    /**
     * The same names shifted one place right behind the "不限" entry, so districtbx[i + 1] equals
     * district[i]. An index into this array is one more than the index of the same name in
     * district.
     */
    public static String[] districtbx = {"不限", "青羊区", "锦江区", "武侯区", "成华区", "金牛区",
            "高新区", "温江区", "郫县", "新都区", "龙泉驿区", "双流县", "都江堰",
            "彭州市", "青白江", "崇州市", "大邑县", "邛崃市", "蒲江县", "金堂县",
            "新津县", "德阳", "乐山", "眉山"};
    /**
     * section1bx to section23bx are section1 to section23 with "不限" at index 0. Every section
     * has such a variant. Keep both copies in step when editing.
     */
    public static String[] section1bx = {"不限", "草堂", "府南", "少城", "西御河",
            "汪家拐", "新华西路", "太升路", "草市街", "金沙", "东坡", "苏坡", "光华",
            "石人"};
    public static String[] section2bx = {"不限", "龙舟路", "莲新区", "牛市口", "书院街",
            "盐市口", "春熙路", "督院街", "合江亭", "水井坊", "东光", "双桂路", "狮子山",
            "成龙路", "柳江", "三圣乡", "沙河堡"
    };
    public static String[] section3bx = {"不限", "玉林", "双楠", "高升桥", "跳伞塔", "望江路",
            "机投桥",
            "晋阳街", "武侯科技园", "金花桥", "簇桥", "红牌楼", "浆洗街", "小天竺", "致民路",
            "桐梓林",
            "火车南站"};
    /**
     * Its 18 entries are "不限" followed by the 17 names of section4, in the same order.
     */
    public static String[] section4bx = {"不限", "府青路", "新鸿路", "建设路", "双桥子", "猛追湾", "十里店", "保和乡", "万年场", "跳蹬河", "八里庄", "青龙场", "天回镇", "二仙桥", "龙潭寺", "桃蹊路", "东林村", "成华大道二段"};

    /**
     * The plain area tables are used by getSectionN and getRegions. The order within each array is
     * the order of the LVItem lists built from it.
     */
    public static String[] section1 = {"草堂", "府南", "少城", "西御河", "汪家拐", "新华西路",
            "太升路", "草市街", "金沙", "东坡", "苏坡", "光华", "石人"
    };

    public static String[] section2 = {"龙舟路", "莲新区", "牛市口", "书院街", "盐市口",
            "春熙路", "督院街", "合江亭", "水井坊", "东光", "双桂路", "狮子山", "成龙路",
            "柳江", "三圣乡", "沙河堡"
    };

    public static String[] section3 = {"玉林", "双楠", "高升桥", "跳伞塔", "望江路",
            "机投桥",
            "晋阳街", "武侯科技园", "金花桥", "簇桥", "红牌楼", "浆洗街", "小天竺", "致民路",
            "桐梓林",
            "火车南站"};
    public static String[] section4 = {"府青路", "新鸿路", "建设路", "双桥子", "猛追湾",
            "十里店", "保和乡", "万年场", "跳蹬河", "八里庄", "青龙场", "天回镇", "二仙桥",
            "龙潭寺", "桃蹊路", "东林村", "成华大道二段"};

    public static String[] section5 = {"西安路", "茶店子", "抚琴", "火车北站", "荷花池",
            "驷马桥", "黄忠", "曹家巷", "北巷子", "五块石", "九里堤", "营门口", "土桥", "沙河源",
            "人民北路", "双水碾", "花牌坊街", "蜀汉路", "蜀汉西路"
    };

    /**
     * Six entries. getSectionN reaches this table for 高新区, which is district[5].
     */
    public static String[] section6 = {"肖家河", "芳草", "紫荆", "石羊场", "桂溪", "天府大道南沿线"};

    public static String[] section7 = {"柳城街道办事处", "天府街道办事处", "涌泉街道办事处", "公平街道办事处", "永宁镇", "永盛镇", "寿安镇", "和盛镇",
            "万春镇", "金马镇", "温泉大道"};

    public static String[] section8 = {"郫筒镇", "犀浦镇", "红光镇", "合作镇", "安靖镇", "团结镇", "唐昌镇", "三道堰", "新民场", "花园镇"
            , "安德镇", "唐元镇", "德源镇", "古城镇", "友爱镇"};

    public static String[] section9 = {"新都镇", "新繁镇", "清流镇", "木兰镇", "石板滩", "泰兴镇", "斑竹园", "马家镇", "军屯镇", "新民镇", "龙桥镇",
            "三河街道办事处", "大丰街道办事处"};

    public static String[] section10 = {"十陵镇", "红河镇", "同安镇", "镇东村", "阳光城", "龙泉驿", "大面镇", "石盘镇", "西河镇"};

    public static String[] section11 = {"东升镇", "九江镇", "彭镇", "金桥镇", "黄水镇", "文星镇", "白家镇", "华阳镇", "中和镇", "新兴镇", "万安镇", "白沙镇", "合江镇", "太平镇", "永兴镇"
            , "三星镇", "大林镇", "兴隆镇", "籍田镇", "煎茶镇", "正兴镇", "黄龙溪镇", "永安镇", "公兴镇", "黄甲镇", "胜利镇"};

    public static String[] section12 = {"紫坪铺镇", "安龙镇", "大观镇", "灌口镇", "幸福镇", "玉堂镇", "蒲阳镇", "龙池镇", "虹口乡", "向峨乡"
            , "胥家镇", "中兴镇", "聚源镇", "天马镇", "崇义镇", "青城山镇", "翠月湖镇", "石羊镇", "柳街镇", "科技产业开发区"};

    public static String[] section13 = {"龙门山镇", "军乐镇", "白鹿镇", "三界镇", "桂花镇", "致和镇", "红岩镇", "升平镇", "九尺镇", "丽春镇", "葛仙山镇", "小鱼洞镇"
            , "天彭镇", "丹景山镇", "磁峰镇", "隆丰镇", "通济镇", "敖平镇", "新兴镇"};

    public static String[] section14 = {"大弯", "红阳", "弥牟", "大同", "城厢", "祥福", "姚渡镇", "龙王镇", "福洪乡", "人和乡", "清泉镇"};

    public static String[] section15 = {"集贤乡", "苟家乡", "万家镇", "街子镇", "三郎镇", "怀远镇", "梓潼镇", "观胜镇", "元通镇", "公议乡", "廖家镇"
            , "锦江乡", "白头镇", "王场镇", "道明镇", "隆兴镇", "桤泉镇", "济协乡", "大划镇", "江源镇", "羊马镇", "三江镇", "燎原乡", "崇平镇", "崇阳镇"};

    public static String[] section16 = {"晋原镇", "安仁镇", "苏家镇", "王泗镇", "新场镇", "悦来镇", "上安镇", "韩场镇", "董场镇", "西岭镇"
            , "斜源镇", "三岔镇", "花水湾镇", "出\u961d江镇", "沙渠镇", "青霞镇", "金星乡", "雾山乡", "蔡场镇", "鹤鸣乡"};

    public static String[] section17 = {"临邛镇", "宝林乡", "桑园镇(南君平)", "茶园乡", "固驿镇", "前进镇", "高埂镇", "羊安镇(泉水)", "冉义镇", "牟礼镇(兴贤)", "回龙镇"
            , "平乐镇", "孔明乡", "卧龙镇", "夹关镇", "道佐乡", "临济镇(石头)", "天台山镇(太和)", "火井镇(银杏)", "高何镇", "南宝乡", "油榨乡", "水口镇", "大同乡"};

    public static String[] section18 = {"朝阳湖镇", "鹤山镇", "寿安镇", "长秋乡", "西来镇", "复兴乡", "大塘镇", "甘溪镇", "大兴镇", "成佳镇", "光明乡", "白云乡"};

    public static String[] section19 = {"赵镇", "三星镇", "清江镇", "官仓镇", "栖贤乡", "淮口镇", "白果镇", "福兴镇", "赵家镇", "五凤镇", "高板镇", "三溪镇"
            , "平桥乡", "竹\u7bd9镇", "隆盛镇"};

    public static String[] section20 = {"五津镇", "花桥镇", "花源镇", "普兴镇", "兴义镇", "邓双镇", "方兴镇", "安西镇", "永商镇", "金华镇", "文井乡"};

    /**
     * Single-entry tables: a lookup of 德阳 yields exactly one LVItem, and a lookup of 乐山 through
     * section22 does the same.
     */
    public static String[] section21 = {"旌阳区"};

    public static String[] section22 = {"夹江县"};

    /**
     * 眉山 is the last district and maps here, so getSectionN returns two items for it.
     */
    public static String[] section23 = {"高薪区", "彭山"};

    public static List<LVItem> getLvItems(String arr[]) {
        List<LVItem> list = new ArrayList<LVItem>();
        // Iterates in array order, so index k of the list holds arr[k]. An empty array yields an
        // empty list, and a null array throws NullPointerException at this loop.
        for (String s : arr) {
            LVItem item = new LVItem(s);
            list.add(item);
        }
        return list;
    }

    /**
     * Compares the argument with each district name using exact, case-sensitive String.equals, and
     * the first match picks the area table at that position plus one. A name not in district, such
     * as "不限" or a name with extra spaces, falls through every branch and returns the empty list
     * created first. A null argument throws NullPointerException at the first comparison. Example:
     * 武侯区 is district[2], so section3 is used and 16 items come back, with 玉林 first and 火车南站 last.
     */
    public static List<LVItem> getSectionN(String district) {
        // This default is the result only when no branch matches; a matching branch replaces it
        // with a new list from getLvItems.
        List<LVItem> list = new ArrayList<LVItem>();
        if (district.equals("青羊区")) {
            list = getLvItems(section1);
        } else if (district.equals("锦江区")) {
            list = getLvItems(section2);
        } else if (district.equals("武侯区")) {
            list = getLvItems(section3);
        } else if (district.equals("成华区")) {
            list = getLvItems(section4);
        } else if (district.equals("金牛区")) {
            list = getLvItems(section5);
        } else if (district.equals("高新区")) {
            list = getLvItems(section6);
        } else if (district.equals("温江区")) {
            list = getLvItems(section7);
        } else if (district.equals("郫县")) {
            list = getLvItems(section8);
        } else if (district.equals("新都区")) {
            list = getLvItems(section9);
        } else if (district.equals("龙泉驿区")) {
            list = getLvItems(section10);
        } else if (district.equals("双流县")) {
            list = getLvItems(section11);
        } else if (district.equals("都江堰")) {
            list = getLvItems(section12);
        } else if (district.equals("彭州市")) {
            list = getLvItems(section13);
        } else if (district.equals("青白江")) {
            list = getLvItems(section14);
        } else if (district.equals("崇州市")) {
            list = getLvItems(section15);
        } else if (district.equals("大邑县")) {
            list = getLvItems(section16);
        } else if (district.equals("邛崃市")) {
            list = getLvItems(section17);
        } else if (district.equals("蒲江县")) {
            list = getLvItems(section18);
        } else if (district.equals("金堂县")) {
            list = getLvItems(section19);
        } else if (district.equals("新津县")) {
            list = getLvItems(section20);
        } else if (district.equals("德阳")) {
            list = getLvItems(section21);
        } else if (district.equals("乐山")) {
            list = getLvItems(section22);
        }  else if (district.equals("眉山")) {
            list = getLvItems(section23);
        }
        return list;
    }

    /**
     * Matches names the same way as getSectionN, but every non-empty result starts with an LVItem
     * for "不限", so it holds one item more than the plain lookup. Example: 德阳 selects section21bx
     * and gives two items, "不限" then 旌阳区. Passing "不限" itself, which is districtbx[0], matches
     * nothing and yields an empty list, not a list holding "不限".
     */
    public static List<LVItem> getSectionNbx(String district) {
        List<LVItem> list = new ArrayList<LVItem>();
        if (district.equals("青羊区")) {
            list = getLvItems(section1bx);
        } else if (district.equals("锦江区")) {
            list = getLvItems(section2bx);
        } else if (district.equals("武侯区")) {
            list = getLvItems(section3bx);
        } else if (district.equals("成华区")) {
            list = getLvItems(section4bx);
        } else if (district.equals("金牛区")) {
            list = getLvItems(section5bx);
        } else if (district.equals("高新区")) {
            list = getLvItems(section6bx);
        } else if (district.equals("温江区")) {
            list = getLvItems(section7bx);
        } else if (district.equals("郫县")) {
            list = getLvItems(section8bx);
        } else if (district.equals("新都区")) {
            list = getLvItems(section9bx);
        } else if (district.equals("龙泉驿区")) {
            list = getLvItems(section10bx);
        } else if (district.equals("双流县")) {
            list = getLvItems(section11bx);
        } else if (district.equals("都江堰")) {
            list = getLvItems(section12bx);
        } else if (district.equals("彭州市")) {
            list = getLvItems(section13bx);
        } else if (district.equals("青白江")) {
            list = getLvItems(section14bx);
        } else if (district.equals("崇州市")) {
            list = getLvItems(section15bx);
        } else if (district.equals("大邑县")) {
            list = getLvItems(section16bx);
        } else if (district.equals("邛崃市")) {
            list = getLvItems(section17bx);
        } else if (district.equals("蒲江县")) {
            list = getLvItems(section18bx);
        } else if (district.equals("金堂县")) {
            list = getLvItems(section19bx);
        } else if (district.equals("新津县")) {
            list = getLvItems(section20bx);
        } else if (district.equals("德阳")) {
            list = getLvItems(section21bx);
        } else if (district.equals("乐山")) {
            list = getLvItems(section22bx);
        } else if (district.equals("眉山")) {
            list = getLvItems(section23bx);
        }
        // A new list is built on each call, so callers may add or remove items without affecting
        // the tables.
        return list;
    }
    /**
     * These bx arrays are declared after the methods. Static field initializers run in source
     * order during class initialization, which completes before a static method of the class is
     * first called from outside, so these arrays are set before getSectionNbx first reads them.
     */
    public static String section5bx[] = { "不限", "西安路","茶店子", "抚琴", "火车北站","荷花池", "驷马桥","黄忠", "曹家巷",
        "北巷子","五块石", "九里堤", "营门口","土桥", "沙河源", "人民北路","双水碾", "花牌坊街",
        "蜀汉路", "蜀汉西路"};
    public static String section6bx[] = { "不限", "肖家河", "芳草", "紫荆", "石羊场", "桂溪",
        "天府大道南沿线" };
    public static String section7bx[] = { "不限", "柳城街道办事处", "天府街道办事处",
        "涌泉街道办事处", "公平街道办事处", "永宁镇", "永盛镇", "寿安镇", "和盛镇", "万春镇",
        "金马镇", "温泉大道" };
    public static String section8bx[] = { "不限", "郫筒镇", "犀浦镇", "红光镇", "合作镇",
        "安靖镇", "团结镇", "唐昌镇", "三道堰", "新民场", "花园镇", "安德镇", "唐元镇", "德源镇",
        "古城镇", "友爱镇" };
    public static String section9bx[] = { "不限", "新都镇", "新繁镇", "清流镇", "木兰镇",
        "石板滩", "泰兴镇", "斑竹园", "马家镇", "军屯镇", "新民镇", "龙桥镇", "三河街道办事处",
        "大丰街道办事处" };
    public static String section10bx[] = { "不限", "十陵镇", "红河镇", "同安镇", "镇东村",
        "阳光城", "龙泉驿", "大面镇", "石盘镇", "西河镇" };
    public static String section11bx[] = { "不限", "东升镇", "九江镇", "彭镇", "金桥镇",
        "黄水镇", "文星镇", "白家镇", "华阳镇", "中和镇", "新兴镇", "万安镇", "白沙镇", "合江镇",
        "太平镇", "永兴镇", "三星镇", "大林镇", "兴隆镇", "籍田镇", "煎茶镇", "正兴镇", "黄龙溪镇",
        "永安镇", "公兴镇", "黄甲镇", "胜利镇" };
    public static String section12bx[] = { "不限", "紫坪铺镇", "安龙镇", "大观镇", "灌口镇",
        "幸福镇", "玉堂镇", "蒲阳镇", "龙池镇", "虹口乡", "向峨乡", "胥家镇", "中兴镇", "聚源镇",
        "天马镇", "崇义镇", "青城山镇", "翠月湖镇", "石羊镇", "柳街镇", "科技产业开发区" };
    public static String section13bx[] = { "不限", "龙门山镇", "军乐镇", "白鹿镇", "三界镇",
        "桂花镇", "致和镇", "红岩镇", "升平镇", "九尺镇", "丽春镇", "葛仙山镇", "小鱼洞镇",
        "天彭镇", "丹景山镇", "磁峰镇", "隆丰镇", "通济镇", "敖平镇", "新兴镇" };
    public static String section14bx[] = { "不限", "大弯", "红阳", "弥牟", "大同", "城厢",
        "祥福", "姚渡镇", "龙王镇", "福洪乡", "人和乡", "清泉镇" };
    public static String section15bx[] = { "不限", "集贤乡", "苟家乡", "万家镇", "街子镇",
        "三郎镇", "怀远镇", "梓潼镇", "观胜镇", "元通镇", "公议乡", "廖家镇", "锦江乡", "白头镇",
        "王场镇", "道明镇", "隆兴镇", "桤泉镇", "济协乡", "大划镇", "江源镇", "羊马镇", "三江镇",
        "燎原乡", "崇平镇", "崇阳镇" };
    public static String section16bx[] = { "不限", "晋原镇", "安仁镇", "苏家镇", "王泗镇",
        "新场镇", "悦来镇", "上安镇", "韩场镇", "董场镇", "西岭镇", "斜源镇", "三岔镇", "花水湾镇",
        "出\u961d江镇", "沙渠镇", "青霞镇", "金星乡", "雾山乡", "蔡场镇", "鹤鸣乡" };
    public static String section17bx[] = { "不限", "临邛镇", "宝林乡", "桑园镇(南君平)",
        "茶园乡", "固驿镇", "前进镇", "高埂镇", "羊安镇(泉水)", "冉义镇", "牟礼镇(兴贤)",
        "回龙镇", "平乐镇", "孔明乡", "卧龙镇", "夹关镇", "道佐乡", "临济镇(石头)",
        "天台山镇(太和)", "火井镇(银杏)", "高何镇", "南宝乡", "油榨乡", "水口镇", "大同乡" };
    public static String section18bx[] = { "不限", "朝阳湖镇", "鹤山镇", "寿安镇", "长秋乡",
        "西来镇", "复兴乡", "大塘镇", "甘溪镇", "大兴镇", "成佳镇", "光明乡", "白云乡" };
    public static String section19bx[] = { "不限", "赵镇", "三星镇", "清江镇", "官仓镇",
        "栖贤乡", "淮口镇", "白果镇", "福兴镇", "赵家镇", "五凤镇", "高板镇", "三溪镇", "平桥乡",
        "竹篙镇", "隆盛镇" };
    public static String section20bx[] = { "不限", "五津镇", "花桥镇", "花源镇", "普兴镇",
        "兴义镇", "邓双镇", "方兴镇", "安西镇", "永商镇", "金华镇", "文井乡" };
    /**
     * The three shortest bx tables: 眉山 through section23bx yields three items.
     */
    public static String section21bx[] = { "不限", "旌阳区" };
    public static String section22bx[] = { "不限", "夹江县" };
    public static String section23bx[] = { "不限", "高薪区", "彭山" };

    /**
     * The district and section names of these tables, for the estate-name suggestions.
     */
    public static List<String> getRegions() {
        // Copies district into a new growable list. A list from Arrays.asList alone has a fixed
        // size, and addAll on it would throw UnsupportedOperationException.
        List<String> list = new ArrayList<String>(Arrays.asList(district));
        // Appends the plain tables in order from section1 to section23. The bx variants are left
        // out, so "不限" never enters the result.
        for (String[] s : new String[][]{section1, section2, section3, section4, section5, section6,
                section7, section8, section9, section10, section11, section12, section13, section14,
                section15, section16, section17, section18, section19, section20, section21,
                section22, section23}) {
            // Duplicates are kept. 寿安镇 is in both section7 and section18, and 新兴镇 is in both
            // section11 and section13, so each of these appears twice in the result.
            list.addAll(Arrays.asList(s));
        }
        // The list starts with the 23 district names at indices 0 to 22, followed by the area
        // names. A new list is built on every call.
        return list;
    }
}
