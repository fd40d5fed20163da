/*
 * Holds fixed label tables for a property app: Tianjin districts and their sections, filter
 * ranges, room counts, loan terms and rate multipliers. It also turns those tables into LVItem
 * lists for list views. A picker first gets a district list for a city, then passes the chosen
 * district name back in to get that district's sections. Chengdu lookups go to DataToolsChengDu,
 * and any other city falls back to the Tianjin tables. getRate separately derives an annual loan
 * rate from a loan kind, a term and a multiplier.
 */
package elnovex.newapp.utils;

import elnovex.newapp.entity.LVItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataTools {

	/*
     * 城市
     */
	public static String[] city = {
		"天津" ,
		"成都"
	};
	
	/*
	 * 天津区域
	 */
	public static String[] district = {
		"和平区" ,
		"河西区" ,
		"河东区" ,
		"河北区" ,
		"南开区" ,
		"红桥区" ,
		"东丽区" ,
		"西青区" ,
		"津南区" ,
		"北辰区" ,
		"塘沽区" 
	};
	
	/**
	 * Sections of the first district. section1 to section11 follow the order of district, and
	 * getSectionN depends on that pairing, so add or reorder both together.
	 */
	public static String[] section1 = {
		"南市街" ,
		"南营门街" ,
		"劝业场街" ,
		"体育馆街" ,
		"小白楼街" ,
		"新兴街"
	};
	
	public static String[] section2 = {
		"陈塘庄街" ,
		"大营门街" ,
		"东海街" ,
		"挂甲寺街" ,
		"尖山街" ,
		"柳林街" ,
		"马场街" ,
		"桃园街" ,
		"天塔街" ,
		"下瓦房街" ,
		"友谊路街" ,
		"越秀路街"
	};
	
	public static String[] section3 = {
		"常州道街" ,
		"春华街" ,
		"大王庄街" ,
		"大直沽街" ,
		"东新街" ,
		"二号桥街" ,
		"富民路街" ,
		"鲁山道街" ,
		"上杭路街" ,
		"唐口街" ,
		"向阳楼街" ,
		"中山门街" 
	};
	
	public static String[] section4 = {
		"光复道街" ,
		"鸿顺里街" ,
		"建昌道街" ,
		"江都路街" ,
		"靖江路街" ,
		"宁园街" ,
		"铁东路街" ,
		"王串场街" ,
		"小关大街" ,
		"新开河街"
	};
	
	public static String[] section5 = {
		"八里台街" ,
		"长虹街" ,
		"鼓楼街" ,
		"广开街" ,
		"华苑街" ,
		"嘉陵道街" ,
		"体育中心街" ,
		"万兴街" ,
		"王顶堤街" ,
		"向阳路街" ,
		"兴南街" ,
		"学府街"
	};
	
	public static String[] section6 = {
		"大胡同街" ,
		"丁字沽街" ,
		"芥园街" ,
		"铃铛阁街" ,
		"三条石街" ,
		"邵公庄街" ,
		"西沽街" ,
		"西于庄街" ,
		"咸阳北路街"
	};
	
	public static String[] section7 = {
		"程林街" ,
		"大毕庄镇" ,
		"丰年村街" ,
		"华明镇" ,
		"军粮城镇" ,
		"新立街" ,
		"张贵庄街"
	};
	
	public static String[] section8 = {
		"大寺镇" ,
		"高新技术产业园区" ,
		"侯台" ,
		"李七庄镇" ,
		"南河镇" ,
		"西营门街" ,
		"杨柳青镇" ,
		"张家窝镇" ,
		"中北镇"
	};
	
	public static String[] section9 = {
		"经济技术开发区玫瑰庄园" ,
		"龙汇公寓" ,
		"双港镇"
	};
	
	public static String[] section10 = {
		"北仓镇" ,
		"集贤街" ,
		"青光镇" ,
		"双环村街" ,
		"双街镇" ,
		"双口镇" ,
		"天穆镇" ,
		"新村街" ,
		"宜兴埠镇"
	};
	
	public static String[] section11 = {
		"新港街"
	};
	
	
	/**
	 * Same as district with a leading 不限 entry, so index k here is index k−1 in district. Each
	 * sectionNbx table below follows the same pattern.
	 */
	public static String[] districtbx = {
		"不限" ,
		"和平区" ,
		"河西区" ,
		"河东区" ,
		"河北区" ,
		"南开区" ,
		"红桥区" ,
		"东丽区" ,
		"西青区" ,
		"津南区" ,
		"北辰区" ,
		"塘沽区" 
	};
	
	public static String[] section1bx = {
		"不限" ,
		"南市街" ,
		"南营门街" ,
		"劝业场街" ,
		"体育馆街" ,
		"小白楼街" ,
		"新兴街"
	};
	
	public static String[] section2bx = {
		"不限" ,
		"陈塘庄街" ,
		"大营门街" ,
		"东海街" ,
		"挂甲寺街" ,
		"尖山街" ,
		"柳林街" ,
		"马场街" ,
		"桃园街" ,
		"天塔街" ,
		"下瓦房街" ,
		"友谊路街" ,
		"越秀路街"
	};
	
	public static String[] section3bx = {
		"不限" ,
		"常州道街" ,
		"春华街" ,
		"大王庄街" ,
		"大直沽街" ,
		"东新街" ,
		"二号桥街" ,
		"富民路街" ,
		"鲁山道街" ,
		"上杭路街" ,
		"唐口街" ,
		"向阳楼街" ,
		"中山门街" 
	};
	
	public static String[] section4bx = {
		"不限" ,
		"光复道街" ,
		"鸿顺里街" ,
		"建昌道街" ,
		"江都路街" ,
		"靖江路街" ,
		"宁园街" ,
		"铁东路街" ,
		"王串场街" ,
		"小关大街" ,
		"新开河街"
	};
	
	public static String[] section5bx = {
		"不限" ,
		"八里台街" ,
		"长虹街" ,
		"鼓楼街" ,
		"广开街" ,
		"华苑街" ,
		"嘉陵道街" ,
		"体育中心街" ,
		"万兴街" ,
		"王顶堤街" ,
		"向阳路街" ,
		"兴南街" ,
		"学府街"
	};
	
	public static String[] section6bx = {
		"不限" ,
		"大胡同街" ,
		"丁字沽街" ,
		"芥园街" ,
		"铃铛阁街" ,
		"三条石街" ,
		"邵公庄街" ,
		"西沽街" ,
		"西于庄街" ,
		"咸阳北路街"
	};
	
	public static String[] section7bx = {
		"不限" ,
		"程林街" ,
		"大毕庄镇" ,
		"丰年村街" ,
		"华明镇" ,
		"军粮城镇" ,
		"新立街" ,
		"张贵庄街"
	};
	
	public static String[] section8bx = {
		"不限" ,
		"大寺镇" ,
		"高新技术产业园区" ,
		"侯台" ,
		"李七庄镇" ,
		"南河镇" ,
		"西营门街" ,
		"杨柳青镇" ,
		"张家窝镇" ,
		"中北镇"
	};
	
	public static String[] section9bx = {
		"不限" ,
		"经济技术开发区玫瑰庄园" ,
		"龙汇公寓" ,
		"双港镇"
	};
	
	public static String[] section10bx = {
		"不限" ,
		"北仓镇" ,
		"集贤街" ,
		"青光镇" ,
		"双环村街" ,
		"双街镇" ,
		"双口镇" ,
		"天穆镇" ,
		"新村街" ,
		"宜兴埠镇"
	};
	
	public static String[] section11bx = {
		"不限" ,
		"新港街"
	};
	
	/**
	 * Filter choices; like the other bx tables, index 0 is the 不限 entry and the ranges start at
	 * index 1.
	 */
	public static String[] pricebx = {
		"不限" ,
		"0-30万" ,
		"31-50万" ,
		"51-100万" ,
		"101-150万" ,
		"151万以上"
	};
	
	public static String[] rpricebx = {
		"不限" ,
		"0-500" ,
		"501-1000" ,
		"1001-2000" ,
		"2001-5000" ,
		"5001以上"
	};
	
	public static String[] housetsbx = {
		"不限" , 
		"一室" ,
		"二室" ,
		"三室" ,
		"四室" ,
		"五室以上"
	};
	
	public static String[] areabx = {
		"不限" ,
		"0-30平米" ,
		"31-50平米" ,
		"51-100平米" ,
		"101-150平米" ,
		"151平米以上"
	};
	
	/**
	 * The room labels of housetsbx without its 不限 entry, so positions differ by one between the
	 * two.
	 */
	public static String[] housets = {
		"一室" , 
		"二室" ,
		"三室" ,
		"四室" ,
		"五室以上"
	};
	
	public static String[] housett = {
		"一厅" , 
		"二厅" ,
		"三厅" ,
		"四厅" ,
		"五厅以上"
	};
	
	public static String[] housetw = {
		"一卫" , 
		"二卫" ,
		"三卫" ,
		"四卫" ,
		"五卫以上"
	};

	public static String[] property = {
		"公产" , 
		"私产" ,
		"企产"
	};
	
	public static String[] feedback = {
		"带看" , 
		"空看" ,
		"联系客户"
	};
	
	public static String[] cs = {
			"9成" , 
			"8成" ,
			"7成" ,
			"6成" ,
			"5成" ,
			"4成" ,
			"3成" ,
			"2成"
		};
	
	/**
	 * 22 term labels; each period count in brackets is twelve times its year count, and the list
	 * jumps from 20 years to 25 and 30.
	 */
	public static String[] ns = {
				"1年（12期）", 
				"2年（24期）" ,
				"3年（36期）" ,
				"4年（48期）" ,
				"5年（60期）" ,
				"6年（72期）" ,
				"7年（84期）" ,
				"8年（96期）" ,
				"9年（108期）" ,
				"10年（120期）" ,
				"11年（132期）" ,
				"12年（144期）" ,
				"13年（156期）" ,
				"14年（168期）" ,
				"15年（180期）" ,
				"16年（192期）" ,
				"17年（204期）" ,
				"18年（216期）" ,
				"19年（228期）" ,
				"20年（240期）" ,
				"25年（300期）" ,
				"30年（360期）"
			};
	
	/**
	 * 13 multiplier labels, in the same order as they are shown to the user.
	 */
	public static String[] tv_ns_loan_interest_rate = {
				"8.0折", 
				"8.1折" ,
				"8.2折" ,
				"8.3折" ,
				"8.4折" ,
				"8.5折" ,
				"8.6折" ,
				"8.7折" ,
				"8.8折" ,
				"8.9折" ,
				"9.0折",
				"基准",
				"1.1倍"
			};
	
	/*
	* 根据商贷和公积金计算年利率
	*/
	public static double getRate(String bl,int i,double rate){
		// For a non-gjj loan the result is a base rate times rate. For example, i = 10 with rate
		// 0.85 gives 0.049 × 0.85 = 0.04165.
		double result = 0;
		// The gjj branch ignores rate entirely. A null bl throws NullPointerException here.
		if(bl.equals("gjj")){
			if(i<=5){
				 result =  0.0275;
			}else{
				 result =  0.0325;
			}
		}else{
			// Any i below 1, such as 0, matches none of the earlier tests and takes the final
			// 0.049 branch.
			if (i == 1) {
				result =  0.0435*rate;
			} else if (i > 1 && i <= 3) {
				result =  0.0475*rate;
			} else if (i > 3 && i <= 5) {
				result =  0.0475*rate; 
			} else {
				result =  0.049*rate;
			}
		}
		return result;
	}

	public static List<LVItem> getN() {
		List<LVItem> lvitem = new ArrayList<LVItem>();
		// When the time string passes AppTools.checkNull, its first four characters are parsed as
		// the year. If they are not digits, parseInt throws.
		String date = AppTools.getCurrentTime();
		// If the date is rejected, n stays 1950 and the loop below never runs, so the list is
		// empty.
		int n = 1950;
		if(AppTools.checkNull(date)){
			date = date.substring(0, 4);
			n = Integer.parseInt(date);
		}
		// The bound is exclusive, so for a year N this yields N−1950 items from N年 down to 1951年,
		// newest first.
		for (int i = n; i > 1950; i--) {
			LVItem item = new LVItem(i + "年");
			lvitem.add(item);
		}
		return lvitem;
	}

	public static List<LVItem> getY() {
		List<LVItem> lvitem = new ArrayList<LVItem>();
		for (int i = 0; i < 12; i++) {
			// Concatenation runs left to right, so i + 1 is added as integers first. For i = 0 the
			// label is 1月, not 01月.
			LVItem item = new LVItem(i + 1 + "月");
			lvitem.add(item);
		}
		return lvitem;
	}

	public static List<LVItem> getR(int y, int m) {
		List<LVItem> lvitem = new ArrayList<LVItem>();
		// The item count comes entirely from AppTools.getMaxDayByYearMonth, so the labels run from
		// 1日 to that day count.
		int mr = AppTools.getMaxDayByYearMonth(y, m);
		for (int i = 0; i < mr; i++) {
			LVItem item = new LVItem(i + 1 + "日");
			lvitem.add(item);
		}
		return lvitem;

	}

	/**
	 * Builds one LVItem per string, keeping the array order. A null array throws
	 * NullPointerException in the for-each.
	 */
	public static List<LVItem> getLvItems(String[] items){
		List<LVItem> lvitem = new ArrayList<LVItem>();
		for (String item:items) {
			LVItem litem = new LVItem(item);
			lvitem.add(litem);
		}
		return lvitem;
	}
	
	/**
	 * Matches s against the district names in order and returns that district's section list. A
	 * name that matches none returns an empty list, and a null s throws.
	 */
	public static List<LVItem> getSectionN(String s){
		List<LVItem> sn = new ArrayList<LVItem>();
		if(s.equals("和平区")){
			sn = getLvItems(section1);
		}else if(s.equals("河西区")){
			sn = getLvItems(section2);
		}else if(s.equals("河东区")){
			sn = getLvItems(section3);
		}else if(s.equals("河北区")){
			sn = getLvItems(section4);
		}else if(s.equals("南开区")){
			sn = getLvItems(section5);
		}else if(s.equals("红桥区")){
			sn = getLvItems(section6);
		}else if(s.equals("东丽区")){
			sn = getLvItems(section7);
		}else if(s.equals("西青区")){
			sn = getLvItems(section8);
		}else if(s.equals("津南区")){
			sn = getLvItems(section9);
		}else if(s.equals("北辰区")){
			sn = getLvItems(section10);
		}else if(s.equals("塘沽区")){
			sn = getLvItems(section11);
		}
		return sn;
	}
	
	/**
	 * Same lookup as getSectionN, but over the bx tables, so every non-empty result starts with
	 * 不限.
	 */
	public static List<LVItem> getSectionNbx(String s){
		List<LVItem> sn = new ArrayList<LVItem>();
		if(s.equals("和平区")){
			sn = getLvItems(section1bx);
		}else if(s.equals("河西区")){
			sn = getLvItems(section2bx);
		}else if(s.equals("河东区")){
			sn = getLvItems(section3bx);
		}else if(s.equals("河北区")){
			sn = getLvItems(section4bx);
		}else if(s.equals("南开区")){
			sn = getLvItems(section5bx);
		}else if(s.equals("红桥区")){
			sn = getLvItems(section6bx);
		}else if(s.equals("东丽区")){
			sn = getLvItems(section7bx);
		}else if(s.equals("西青区")){
			sn = getLvItems(section8bx);
		}else if(s.equals("津南区")){
			sn = getLvItems(section9bx);
		}else if(s.equals("北辰区")){
			sn = getLvItems(section10bx);
		}else if(s.equals("塘沽区")){
			sn = getLvItems(section11bx);
		}
		return sn;
	}
	
	/*
	 * 选择城市,不同的城市取不同的listview所需的item,方便编辑;未知城市按天津处理
	 */
	public static List<LVItem> getCityDistricts(String city){
		// Unknown cities take the Tianjin districts, so callers always get a list. A null city
		// throws on equals.
		List<LVItem> data= new ArrayList<LVItem>();
		if(city.equals("天津")){
			data = DataTools.getLvItems(DataTools.district);
		}else if(city.equals("成都")){
			data = DataTools.getLvItems(DataToolsChengDu.district);
		}else{
			data = DataTools.getLvItems(DataTools.district);
		}
		return data;
	}
	
	/**
	 * district must be a name from the same city's district list; a mismatched pair gives an empty
	 * list.
	 */
	public static List<LVItem> getCitySections(String city,String district){
		List<LVItem> data= new ArrayList<LVItem>();
		if(city.equals("天津")){
			data = DataTools.getSectionN(district);
		}else if(city.equals("成都")){
			data = DataToolsChengDu.getSectionN(district);
		}else{
			data = DataTools.getSectionN(district);
		}
		return data;
	}
	
	public static List<LVItem> getCityDistrictsBX(String city){
		List<LVItem> data= new ArrayList<LVItem>();
		if(city.equals("天津")){
			data = DataTools.getLvItems(DataTools.districtbx);
		}else if(city.equals("成都")){
			data = DataTools.getLvItems(DataToolsChengDu.districtbx);
		}else{
			data = DataTools.getLvItems(DataTools.districtbx);
		}
		return data;
	}
	
	public static List<LVItem> getCitySectionsBX(String city,String district){
		List<LVItem> data= new ArrayList<LVItem>();
		if(city.equals("天津")){
			data = DataTools.getSectionNbx(district);
		}else if(city.equals("成都")){
			data = DataToolsChengDu.getSectionNbx(district);
		}else{
			data = DataTools.getSectionNbx(district);
		}
		return data;
	}
	
	/**
	 * An unknown city uses the Tianjin regions, the same as getCityDistricts.
	 */
	public static List<String> getCityRegions(String city){
		List<String> data= new ArrayList<String>();
		if(city.equals("天津")){
			data = DataTools.getRegions();
		}else if(city.equals("成都")){
			data = DataToolsChengDu.getRegions();
		}else{
			data = DataTools.getRegions();
		}
		return data;
	}

	/**
	 * The district and section names of these tables, for the estate-name suggestions.
	 */
	public static List<String> getRegions(){
		// The copy into a new ArrayList is needed because Arrays.asList returns a fixed-size list
		// that would reject addAll. Districts come first, then the sections of section1 to
		// section11 in order, 11 + 90 = 101 names in all.
		List<String> list = new ArrayList<String>(Arrays.asList(district));
		for (String[] s : new String[][]{section1, section2, section3, section4, section5,
				section6, section7, section8, section9, section10, section11}) {
			list.addAll(Arrays.asList(s));
		}
		return list;
	}
}
