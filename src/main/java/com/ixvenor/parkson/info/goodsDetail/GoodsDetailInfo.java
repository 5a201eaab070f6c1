/*
 * Holds everything the product detail page shows: prices, pictures, spec data, promotions, a
 * review preview, text sections and flags. Every field is read-only. Two nested classes carry the
 * latest review and the pictures grouped by spec value. Prices are doubles, while the fee rate is
 * a string.
 */
package com.ixvenor.parkson.info.goodsDetail;

import com.ixvenor.parkson.POJO.PromotionGift;
import java.util.List;

/**
 * 商品详情
 */
public class GoodsDetailInfo {

	private String brandStory; // 品牌故事
	private CommentInfo comment; // 最新一条评价
	/**
	 * The int and double fields here default to 0 when unset, so a missing price or point value
	 * reads as 0 rather than null.
	 */
	private int defaultPoint; // 兑换积分
	private String distribution; // 配送说明
	/**
	 * Kept as a string, unlike the prices, so it has to be parsed before it can be used in
	 * arithmetic.
	 */
	private String fee; // 手续费率
	private String frequestion; // 常见问题
	private int goodsId; // 商品编号
	private String goodsTagsName; // 商品标签，多个以逗号分隔
	private String imageSpecification; // 带图片的规格名称
	private String introduction; // 商品介绍
	private double marketPrice; // 原价
	private String name; // 名称
	private String note; // 购买须知
	private double packagePrice; // 套餐价
	private List<PicInfo> picList; // 图片
	private double price; // 现价
	private List<PromotionGift> promotionList; // 促销活动
	private double promotionPrice; // 抢购价
	/**
	 * Resolves to the SkuInfo in this package, because the cart package's SkuInfo is not imported
	 * here.
	 */
	private SkuInfo sku; // 规格
	/**
	 * Each entry pairs one spec value with its own pictures, kept apart from picList.
	 */
	private List<SpecPicInfo> specPicList; // 各规格值的图片
	private String tagsName; // 标签，多个以逗号分隔
	private boolean canPickUpInStore; // 是否可以到门店自提
	private boolean collectted; // 是否已收藏
	private boolean vipCard; // 是否是虚拟卡

	public String getBrandStory() {
		return brandStory;
	}

	public CommentInfo getComment() {
		return comment;
	}

	public int getDefaultPoint() {
		return defaultPoint;
	}

	public String getDistribution() {
		return distribution;
	}

	public String getFee() {
		return fee;
	}

	public String getFrequestion() {
		return frequestion;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public String getGoodsTagsName() {
		return goodsTagsName;
	}

	public String getImageSpecification() {
		return imageSpecification;
	}

	public String getIntroduction() {
		return introduction;
	}

	public double getMarketPrice() {
		return marketPrice;
	}

	public String getName() {
		return name;
	}

	public String getNote() {
		return note;
	}

	public double getPackagePrice() {
		return packagePrice;
	}

	public List<PicInfo> getPicList() {
		return picList;
	}

	public double getPrice() {
		return price;
	}

	public List<PromotionGift> getPromotionList() {
		return promotionList;
	}

	public double getPromotionPrice() {
		return promotionPrice;
	}

	public SkuInfo getSku() {
		return sku;
	}

	public List<SpecPicInfo> getSpecPicList() {
		return specPicList;
	}

	public String getTagsName() {
		return tagsName;
	}

	public boolean isCanPickUpInStore() {
		return canPickUpInStore;
	}

	public boolean isCollectted() {
		return collectted;
	}

	public boolean isVipCard() {
		return vipCard;
	}

	/**
	 * 评价
	 */
	public static class CommentInfo {

		private String content; // 内容
		private String level; // 评价等级
		/**
		 * Here the spec is a single display string, unlike the structured sku field of the outer
		 * class.
		 */
		private String sku; // 规格
		private String username; // 用户名

		public String getContent() {
			return content;
		}

		public String getLevel() {
			return level;
		}

		public String getSku() {
			return sku;
		}

		public String getUsername() {
			return username;
		}
	}

	/**
	 * 规格值的图片
	 */
	public static class SpecPicInfo {

		/**
		 * Holds the pictures for this spec value only.
		 */
		private List<PicInfo> picList; // 图片
		private String specValue; // 规格值

		public List<PicInfo> getPicList() {
			return picList;
		}

		public String getSpecValue() {
			return specValue;
		}
	}
}
