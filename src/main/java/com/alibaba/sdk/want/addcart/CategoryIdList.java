/*
 * A fixed list of three category id strings, filled in the constructor.
 */
package com.alibaba.sdk.want.addcart;

import java.util.ArrayList;

/*
 * 固定的categoryId列表
 */
class CategoryIdList extends ArrayList{
	
	final AddCartWidget widget;
	
	CategoryIdList(AddCartWidget widget){
		this.widget = widget;
		this.add("220141");
		this.add("210121");
		this.add("210131");
	}
}
