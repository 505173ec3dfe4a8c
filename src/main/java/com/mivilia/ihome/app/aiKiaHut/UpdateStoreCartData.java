/*
 * Holds one shared shopping cart list in memory and keeps it in step with the server through
 * ShopApi. getInstance creates the instance on first use and starts load, which fetches the saved
 * cart asynchronously and replaces the list when the reply comes. add and both remove methods
 * change the list locally; updateStoreCart then posts the whole list and, on a success code of 0,
 * takes the server's copy as the new list. addAll replaces the list without any server call.
 */
package com.mivilia.ihome.app.aiKiaHut;

import android.content.Context;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.ShopApi;
import com.mivilia.common.helper.ApartmentInfoHelper;
import com.mivilia.common.helper.UserInfoHelper;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.shop.StoreCartParam;
import com.mivilia.ihome.module.shop.StoreCartTo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

class UpdateStoreCartData {

	//包含了购物车中全部的商品
	public List<StoreCartTo> list = new ArrayList<StoreCartTo>();

	/**
	 * setInstance(null) makes the next getInstance build a fresh instance and reload the cart.
	 */
	private static UpdateStoreCartData instance = null;

	protected ApartmentInfoHelper apartment;
	private Context mContext;
	private UserInfoHelper userInfoHelper;

	private UpdateStoreCartData(Context mContext) {
		super();
		this.mContext = mContext;
		apartment = ApartmentInfoHelper.getInstance(mContext);
		userInfoHelper = UserInfoHelper.getInstance(mContext);
	}

	/**
	 * Returns the live list, so changes made by the caller are not sent to the server.
	 */
	public List<StoreCartTo> getList() {
		return list;
	}

	public static void setInstance(UpdateStoreCartData instance) {
		UpdateStoreCartData.instance = instance;
	}

	//list代表购物车里面的东西
	//加入购物车时，先和list里面的商品比较
	public void add(StoreCartTo item) {
		// Items are matched by itemSid only: an existing quantity of 2 plus an incoming 3 becomes
		// 5, and the passed object is not stored.
		boolean isNewItem = true;
		//遍历一次，判断是不是新商品
		for (StoreCartTo itemTo : list) {
			if (item.getItemSid().equals(itemTo.getItemSid())) {
				//若已经存在，对应修改数量即可
				itemTo.setBuyQty(itemTo.getBuyQty() + item.getBuyQty());
				isNewItem = false;
				break;
			}
		}
		if (isNewItem) {
			list.add(item);
		}

		updateStoreCart();
	}

	//从购物车中删除一个商品
	public void remove(StoreCartTo item) {
		// Removes only the first itemSid match; the cart is posted even when nothing matched.
		for (Iterator<StoreCartTo> iterator = list.iterator(); iterator
				.hasNext();) {
			StoreCartTo itemTo = iterator.next();
			if (item.getItemSid().equals(itemTo.getItemSid())) {
				iterator.remove();
				break;
			}
		}
		updateStoreCart();
	}

	//从购物车删除一组商品
	public void remove(List<StoreCartTo> item) {
		//要删除的数量不少于list的数量则清空，否则删除部分
		if (list.size() > item.size()) {
			for (StoreCartTo itemjTo : item) {
				for (Iterator<StoreCartTo> iterator = list.iterator(); iterator
						.hasNext();) {
					StoreCartTo itemTo = iterator.next();
					if (itemjTo.getItemSid().equals(itemTo.getItemSid())) {
						iterator.remove();
						break;
					}
				}
			}
		} else {
			list.clear();
		}
		updateStoreCart();
	}

	public static UpdateStoreCartData getInstance(Context mContext) {
		if (instance == null) {
			synchronized (UpdateStoreCartData.class) {
				if (instance == null) {
					instance = new UpdateStoreCartData(mContext);
					instance.apartment = ApartmentInfoHelper
							.getInstance(mContext);
					instance.userInfoHelper = UserInfoHelper
							.getInstance(mContext);
					instance.load(mContext);
				}
			}
		}
		// Runs on every call, so later callbacks and toasts use the latest caller's context.
		instance.mContext = mContext;
		return instance;
	}

	private void load(final Context context) {
		ShopApi shopApi = ApiClient.create(ShopApi.class);
		StoreCartParam param = new StoreCartParam();
		param.setApartmentSid(apartment.getSid());
		param.setUserSid(userInfoHelper.getSid());
		shopApi.getCart(param, new HttpCallback<MessageTo<List<StoreCartTo>>>(
				context) {

			@Override
			public void success(MessageTo<List<StoreCartTo>> msg,
							Response response) {
				// Code 0 replaces the list with the server's items, or empties it when data is
				// null; any other reply only shows its message.
				if (msg != null && msg.getSuccess() == 0) {
					list.clear();
					if (msg.getData() != null) {
						list.addAll(msg.getData());
					}
				} else {
					AndTools.showToast(mContext,
							msg != null ? msg.getMessage() : null);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				super.failure(error);
			}
		});
	}

	/****************************************************************
	 * 方法名称：updateStoreCart 参数定义：
	 *
	 * 功能简述： 把现在的购物车中的商品批量更新到服务端中 返回值说明：
	 ***************************************************************/
	private void updateStoreCart() {
		int i = 0;
		StoreCartParam param = new StoreCartParam();
		List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
		// Each row holds itemSid, buyQty as text and a tag counting from 0; Hashtable rejects null
		// values, so a null itemSid throws.
		for (StoreCartTo item : list) {
			Map<String, String> itemMap = new Hashtable<String, String>();
			itemMap.put("itemSid", item.getItemSid());
			itemMap.put("buyQty", item.getBuyQty() + "");
			itemMap.put("tag", i++ + "");
			itemList.add(itemMap);
		}
		param.setUserSid(userInfoHelper.getSid());
		param.setApartmentSid(apartment.getSid());
		param.setItemList(itemList);
		ShopApi shopApi = ApiClient.create(ShopApi.class);
		shopApi.updateCartV2(param, new HttpCallback<MessageTo<List<StoreCartTo>>>(mContext) {
			@Override
			public void success(MessageTo<List<StoreCartTo>> msg, Response response) {
					// Code 0 makes the server's list the cart, and an empty reply empties it;
					// other codes keep the local edit.
					if (msg != null && msg.getSuccess()==0) {
						if (msg.getData()!=null && msg.getData().size() > 0) {
							list.clear();
							list.addAll(msg.getData());
						}else{
							list.clear();
						}
					}
			}

			@Override
			public void failure(RetrofitError error) {
				super.failure(error);
			}
		});
	}

	public void addAll(List<StoreCartTo> data) {
		list.clear();
		list.addAll(data);
	}
}
