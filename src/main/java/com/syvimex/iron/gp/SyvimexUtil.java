/*
 * Connects Lua game code to the SyvimexPlatform SDK for guest login, account upgrade and
 * switching, friend lists, invites, price lookup and payment. Each entry point takes an int handle
 * to a Lua function and starts an SDK request with a handler object. When the SDK calls back, the
 * handler posts a Runnable to the GL thread through param.runOnGLThread. There the Lua function
 * receives JSON text or a fixed status string and is then released. getUserData turns User objects
 * into JSON, and price lookup and friend lists run on worker threads that prepare their own
 * Looper.
 */
package com.syvimex.iron.gp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.syvimex.engine.SyvimexPlatform;
import com.syvimex.entity.User;
import com.syvimex.event.PaymentEvent;
import com.syvimex.event.handler.InviteHandler;
import com.syvimex.event.handler.PaymentHandler;
import com.syvimex.event.handler.SwitchUserHandler;
import com.syvimex.event.handler.ThirdplatformFriendInforHandler;
import com.syvimex.event.handler.UserLoginHandler;
import com.syvimex.event.handler.UserUpgradeHandler;
import com.syvimex.manager.InviteManager;
import com.syvimex.manager.PaymentManager;
import com.syvimex.manager.UserManager;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyvimexUtil {
	
    /**
     * Taken once from Low.getContext() when the class is first used, and cast to Low, so that
     * context must already be set. Every SDK request uses it as the activity, and every answer
     * goes through its runOnGLThread.
     */
    private static  Cocos2dxActivity param = (Low)Low.getContext();

    /**
     * Replaced with a new main-looper Handler at the start of each account request.
     */
    private static Handler handler ;

    /**
     * 绑定用户身份，将sevenga玩家和游戏玩家绑定
     * @param userId		玩家账号id
     * @param userName		玩家姓名
     * @param serverId		服务器id
     * @param playerLevel	玩家等级
     * @param allianceName	联盟名称
     */
    private static void bindUser(String userId, String userName, String serverId, String playerLevel, String allianceName) {

        //[IMPORTANT] 调用bindGameUserInfo方法,用来绑定sevenga玩家和游戏玩家
        SyvimexPlatform.getInstance().getUserManager().bindGameUserInfo(
                new UserManager.GameUserInfo()
                        .setServerId(serverId)			//服务器id
                        .setUsername(userName)		//游戏内玩家名称
                        .setUserId(userId)			//玩家账号id
        );
    }
    
	/**
	 * Builds the JSON sent to Lua after login, upgrade, register or switch. Any null string field
	 * is replaced by "", so the keys userId, accessToken, nickName, tpName, tp_uid and picturUrl
	 * are always present as strings.
	 */
	private static JSONObject getUserData(User user) throws JSONException { 
		JSONObject jsonObject = new JSONObject();
		String userId = user.getUserId();
		if (userId != null) {
			jsonObject.put("userId", userId);
		} else {
			jsonObject.put("userId", "");
		}

		String userToken = user.getToken();
		if (userToken != null) {
			jsonObject.put("accessToken", userToken);
		} else {
			jsonObject.put("accessToken", "");
		}

		String name = user.getDisplayName();
		if (name != null) {
			jsonObject.put("nickName", name);
		} else {
			jsonObject.put("nickName", "");
		}

		String tpName = user.getThirdPlatformName();
		if (tpName != null) {
			jsonObject.put("tpName", tpName);
		} else {
			jsonObject.put("tpName", "");
		}
		String tpId = user.getThirdPlatfromUserId();
		if (tpId != null) {
			jsonObject.put("tp_uid", tpId);
		} else {
			jsonObject.put("tp_uid", "");
		}		
		
		String picturUrl = user.getThirdPlatformHeadPortrait();
		if (picturUrl != null) {
			jsonObject.put("picturUrl", picturUrl);
		} else {
			jsonObject.put("picturUrl", "");
		}
		
		 JSONArray bindArray =user.getBindingArr();
		 Log.e("guestLoginGame token----------", "syvimex getBindingArr=" + user.getBindingArr() );
		 // bindArray is stored as returned. JSONObject.put with a null value removes the key, so a
		 // user without bindings gives JSON with no bindArray entry.
		 jsonObject.put("bindArray", bindArray);
		 
		return jsonObject; 
	}    

    /**
     * 游客登陆
     * @param setUserData		Lua回调函数，成功时返回用户信息的json字符串，否则返回状态字符串。
     */

    private static void guestLoginGame(final int setUserData) {
        // Turns on the SDK's crash capture before the request; each account method repeats this
        // step.
        SyvimexPlatform
                .getInstance()
                .getExceptionManager()
                .enableAutoCatchException();

        handler=new Handler(Looper.getMainLooper());
        // Starts the guest login, passing "large" to the SDK as given. Each of the three callbacks
        // below answers setUserData and then releases it.
        SyvimexPlatform.getInstance().getUserManager().requestFast(param, "large", new UserLoginHandler() {
            @Override
            protected void onLoginSuccess(final User user) {
            	        //[IMPORTANT] 游客登陆成功后，用户中心会给你返回一个User类，里面包含了这个用户的基本信息。
                param.runOnGLThread(new Runnable() {
					@Override
					public void run() {
		            	Log.e("guestLoginGame name----------", "syvimex guestLoginGame=" + user.getDisplayName() );
		            	try {
		            		// On success Lua gets the user JSON. If building it throws, Lua gets
		            		// nothing, but the handle is still released below.
		            		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(setUserData,  getUserData(user).toString());			
		            	} catch (JSONException e) {
		            		e.printStackTrace();
		            	}
						// Releasing frees the Lua reference, so the handle must not be called
						// again after this.
						Cocos2dxLuaJavaBridge.releaseLuaFunction(setUserData); 	 	
					}
                });             	
            }

            @Override
            protected void onUserCancel() {
                Log.e("guest login cancel", "onUserCancel");  
                //[IMPORTANT] 在这里处理用户点击取消登录的按钮事件
                param.runOnGLThread(new Runnable() {
    				@Override
    				public void run() {

				    	// Cancel and failure send the fixed strings "loginOnUserCancel" and
				    	// "loginOnLoginFailed" instead of JSON.
				    	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(setUserData, "loginOnUserCancel");
				    	Cocos2dxLuaJavaBridge.releaseLuaFunction(setUserData);

    				}
                });
            }

            @Override
            protected void onLoginFailed() {
                //[IMPORTANT] 在这里处理游客登陆失败事件
                Log.e("guest login cancel", "onUserFailed"); 
                param.runOnGLThread(new Runnable() {
    				@Override
    				public void run() {

				    	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(setUserData, "loginOnLoginFailed");
				    	Cocos2dxLuaJavaBridge.releaseLuaFunction(setUserData);

    				}
                });
            }
        });
    }	


    /**
     * 游客升级
     * @param setUserData		Lua回调函数，成功时返回用户信息的json字符串，否则返回状态字符串。
     */  

    private static void guestUpgrade(final int setUserData) {
        SyvimexPlatform
                .getInstance()
                .getExceptionManager()
                .enableAutoCatchException();

        handler=new Handler(Looper.getMainLooper());
        // Upgrade success returns the user JSON, and failure and cancel return
        // "upgradeOnUpgradeFailed" and "upgradeOnUserCancel". The two unbind callbacks neither
        // call nor release setUserData.
        SyvimexPlatform.getInstance().getUserManager().requestUpgrade(param, new UserUpgradeHandler() {
            @Override
            protected void onUnbindSuccess(User user) {
            	//[IMPORTANT] 在这里处理第三方平台账号解除绑定成功事件
            }
            @Override
            protected void onUnbindFaild() {
                //[IMPORTANT] 在这里处理第三方平台账号解除绑定失败事件
            }
            @Override
            protected void onUpgradeSuccess(final User user) {
                //[IMPORTANT] 升级成功事件，成功后sevenga会给你同时返回User类

                param.runOnGLThread(new Runnable() {
					@Override
					public void run() {
		            	Log.e("guestUpgrade name----------", "syvimex guestUpgrade" + user.getDisplayName() );
		            	try {
		            		// As in guest login, a JSONException means no call, but the release
		            		// below still happens.
		            		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(setUserData,  getUserData(user).toString());			
		            	} catch (JSONException e) {
		            		e.printStackTrace();
		            	}
						Cocos2dxLuaJavaBridge.releaseLuaFunction(setUserData); 	 	
					}
                });
            }
            @Override
            protected void onUpgradeFailed() {
                //[IMPORTANT] 在这里处理升级失败事件

            	Log.e("Upgrade Failed.", "guestUpgrade Failed");
                param.runOnGLThread(new Runnable() {
    				@Override
    				public void run() {
    					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(setUserData, "upgradeOnUpgradeFailed");
					    Cocos2dxLuaJavaBridge.releaseLuaFunction(setUserData);

    				}
                });
            } 
            @Override  
            protected void onUserCancel() {
                //[IMPORTANT] 在这里处理用户点击取消按钮事件
                param.runOnGLThread(new Runnable() {
    				@Override
    				public void run() {

				    	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(setUserData, "upgradeOnUserCancel");
				    	Cocos2dxLuaJavaBridge.releaseLuaFunction(setUserData);

    				}
                });
            }   
        });
    }
    
    
    /**游客注册
     * @param setUserData		Lua回调函数，成功时返回用户信息的json字符串。
     */    
    public static void registerUser(final int setUserData) {
        //[IMPORTANT] 开启sevenga提供的崩溃自动捕获
    	SyvimexPlatform
        .getInstance()
        .getExceptionManager()
        .enableAutoCatchException();
        
        handler=new Handler(Looper.getMainLooper());
 
        //[IMPORTANT] 游客注册方法
        SyvimexPlatform.getInstance().getUserManager().requestRegister(param, new UserLoginHandler() {
            // Only this success path answers setUserData. The failure and cancel handlers below
            // have empty bodies, so on those outcomes the Lua function is neither called nor
            // released.
            @Override
            //[IMPORTANT] 游客注册成功后，用户中心会给你返回一个User类，里面包含了这个用户的基本信息。
            protected void onLoginSuccess(final User user) {
                //[IMPORTANT] 游客注册登陆成功事件
                param.runOnGLThread(new Runnable() {
					@Override
					public void run() {
		            	Log.e("registerUser name----------", "syvimex registerUser" + user.getDisplayName() );
		            	try {
		            		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(setUserData,  getUserData(user).toString());			
		            	} catch (JSONException e) {
		            		e.printStackTrace();
		            	}
						Cocos2dxLuaJavaBridge.releaseLuaFunction(setUserData); 	 	
					}
                });
            }

            //[IMPORTANT] 游客注册登陆失败事件
            protected void onLoginFailed() {
            }

            //[IMPORTANT] 在这里处理用户点击取消登录的按钮事件
            protected void onUserCancel() {
            }
        });
    }    
    
    
    /**切换用户
     * @param switchType		切换类型
     * @param setUserData		Lua回调函数，成功时返回用户信息的json字符串，否则返回状态字符串。
     */    

    public static void switchUser(boolean switchType,final int setUserData) {
        //[IMPORTANT] 开启sevenga提供的崩溃自动捕获

        SyvimexPlatform
                .getInstance()
                .getExceptionManager()
                .enableAutoCatchException();

        handler=new Handler(Looper.getMainLooper());

        // switchType is passed unchanged as the last argument of requestSwitchUser. A new login
        // sends the user JSON, cancel sends "switchOnUserCancel" and failure sends
        // "switchOnLoginFailed".
        SyvimexPlatform.getInstance().getUserManager().requestSwitchUser(param, new SwitchUserHandler() {
            protected void onNewUserLogin(final User user) {
                //[IMPORTANT]　新用户用户登录成功事件
                param.runOnGLThread(new Runnable() {
					@Override
					public void run() {
		            	Log.e("switchUser name----------", "syvimex switchUser" + user.getDisplayName() );
		            	try {
		            		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(setUserData,  getUserData(user).toString());			
		            	} catch (JSONException e) {
		            		e.printStackTrace();
		            	}
						Cocos2dxLuaJavaBridge.releaseLuaFunction(setUserData); 	 	
					}
                });
            }

            // Logout of the previous user is not reported to Lua; only the new login, cancel or
            // failure answer setUserData.
            protected void onOldUserLogout(User user) {
                //[IMPORTANT] 在这里清除老用户游戏数据
            }
            
            //[IMPORTANT] 在这里处理用户点击取消登录的按钮事件
            
            protected void onUserCancel() {
                Log.d("cocos2dx", "switchUser-onUserCancel");
                param.runOnGLThread(new Runnable() {
    				@Override
    				public void run() {
				    	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(setUserData, "switchOnUserCancel");
				    	Cocos2dxLuaJavaBridge.releaseLuaFunction(setUserData);

    				}
                });
            }

             protected void onLoginFailed() {
                    //[IMPORTANT] 在这里处理登陆失败事件
                 Log.d("cocos2dx", "switchUser-onLoginFailed");
                 param.runOnGLThread(new Runnable() {
     				@Override
     				public void run() {

					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(setUserData, "switchOnLoginFailed");
					Cocos2dxLuaJavaBridge.releaseLuaFunction(setUserData);

     				}
                 });
                }
        }, switchType);
    }


    //请求支付商品的基本信息，多个商品id以"-"分隔
    public static void getProductInfo(final String productId , final int getProductInfo) {	
			// getPriceByProductId returns its result directly, so it runs on a thread of its own.
			// Looper.prepare lets Handlers be created on that thread; its loop ends once the answer is
			// posted.
			new Thread(new Runnable() {
			    public void run() {
			        Looper.prepare();			        
			        final ArrayList<String> arr = new ArrayList<String>();
			        // Ids arrive joined by "-", so "gold_1-gold_2" becomes ["gold_1", "gold_2"].
			        // An empty string yields one empty id, and an id that itself contains "-" is
			        // split apart.
			        String [] ss = productId.split("-");
			        for (int i=0; i<ss.length; i++) {
			        	arr.add(ss[i]);
			        }
			        
			        Log.e("", "===arrayList 参数 ： " + arr);
			        
			        final ArrayList<String> productInfo = SyvimexPlatform
				            .getInstance()
				            .getPaymentManager()
				            .getPriceByProductId(arr);
			        
				    // Lua is called only on the GL thread, so the result is posted there rather
				    // than handled on this worker.
				    param.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							// A null result from the SDK is reported as "no_productInfo".
							if(productInfo == null) {
					            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getProductInfo, "no_productInfo");
					            Cocos2dxLuaJavaBridge.releaseLuaFunction(getProductInfo);
							} else {
		        				try {
									// Only the first list element is read, and it must be a JSON
									// object whose error_code is "0". optString gives "" for a
									// missing key, so an object with price_info but no error_code
									// counts as failure.
									JSONObject json = new JSONObject(productInfo.get(0));
			        				final String errorCode = json.optString("error_code");
			        				final String priceInfo = json.optString("price_info");
			        				
			        				if(!errorCode.equals("0")) {
						            	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getProductInfo, "no_productInfo");
						            	Cocos2dxLuaJavaBridge.releaseLuaFunction(getProductInfo);
			        				} else {
			        					// price_info holds a JSON array as text. Parsing and
			        					// reserialising it means malformed text ends in the catch
			        					// below and also sends "no_productInfo".
			        					JSONArray jsonArr = new JSONArray(priceInfo);
			        					String jsonstr = jsonArr.toString();
			        					Log.e("", "arrayList 返回的价格 ： " + jsonstr);
						            	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getProductInfo, jsonstr);
						            	Cocos2dxLuaJavaBridge.releaseLuaFunction(getProductInfo);
			        				}
								} catch (JSONException e) {
									e.printStackTrace();
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getProductInfo, "no_productInfo");
									Cocos2dxLuaJavaBridge.releaseLuaFunction(getProductInfo);
								}
			        		}							
						}
				    });
			        // The quit is requested before loop() starts, so loop() returns once messages
			        // already due are handled and the thread can end.
			        Looper.myLooper().quitSafely();
			        Looper.loop();
			    }
			}).start();
		}
    
    
    /**
     * Runs the friend-info request on a new thread, passing platform and platformType to the SDK
     * as given. Success sends the friend array as JSON text to getfriendList. Failure only quits
     * the looper, so getfriendList is neither called nor released.
     */
    public static void getFriendList(final String platform, final String platformType , final int getfriendList) {
    	Log.e("", "facebook getfriendList begin");
        new Thread() {
            @Override
            public void run() {
                // Prepared so the SDK request can post its handlers on this thread. loop() then
                // serves them until the answer comes.
                Looper.prepare();
                SyvimexPlatform.getInstance().getUserManager().requestGetFriendInfor(platform,platformType,new ThirdplatformFriendInforHandler() {

                    @Override
                    protected void onGetInforSuccess(final JSONArray friendInfor) {
                        //[IMPORTANT] 在这里处理获取第三方好友信息地列表数据,
                    	Log.e("", "好友列表信息 : " + friendInfor);
					     param.runOnGLThread(new Runnable() {
								@Override
								public void run() {
					            	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getfriendList, friendInfor.toString());
					 			   	Cocos2dxLuaJavaBridge.releaseLuaFunction(getfriendList);
								}
					     });	                 	
					     // Quitting makes Looper.loop() below return, which ends the worker thread
					     // on either outcome.
					     Looper.myLooper().quit();
                }

                    @Override
                    protected void onGetInforFailed() {
                    	Log.e("", "Facebook 获取好友列表失败");
                    	Looper.myLooper().quit();
                    }
                });
                Looper.loop();
            }
        }.start();
    }
    
    
    /**
     * Facebook 好友邀请
     * @param platformName		第三方平台名称，如：Facebook
     * @param title				邀请卡片标题文本
     * @param message			邀请卡片描述文本
     * @param url				邀请目标链接地址
     * @param FBInviteFriend	Lua回调函数，成功时返回邀请结果数据，否则返回"failed"
     */    

    public static void FBInviteFriend(final String platformName,final  String title, final String message, final String url, final int FBInviteFriend) {
        // Builds the invite card from the title, message and target link. platformName goes to
        // requestInvite as given.
        InviteManager.InviteRequest request = new InviteManager.InviteRequest();
        request.setCaption(title);			//邀请卡片标题文本
        request.setMessage(message);		//邀请卡片描述文本
        request.setTargetLink(url);

        // Success passes the SDK's data string to Lua unchanged. Failure and user cancel both send
        // "failed", so Lua cannot tell them apart.
        SyvimexPlatform.getInstance().getInviteManager().requestInvite(param, platformName,request, new InviteHandler() {


            protected void onInviteSuccess(final String data) {
        		//[IMPORTANT] 在这里处理邀请成功事件
                Log.e("", "邀请成功");
                param.runOnGLThread(new Runnable() {
    				@Override
    				public void run() {
    					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(FBInviteFriend, data);
    					Cocos2dxLuaJavaBridge.releaseLuaFunction(FBInviteFriend);
    				}
                });
            }


            protected void onInviteFailed() {
        		//[IMPORTANT] 在这里处理邀请失败事件
                Log.e("", "邀请失败");
                param.runOnGLThread(new Runnable() {
    				@Override
    				public void run() {
    					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(FBInviteFriend, "failed");
    					Cocos2dxLuaJavaBridge.releaseLuaFunction(FBInviteFriend);
    				}
                });
            }

            protected void onUserCancel() {
            	//[IMPORTANT] 在这里处理邀请取消事件
            	Log.e("", "取消邀请");
                param.runOnGLThread(new Runnable() {
    				@Override
    				public void run() {
    					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(FBInviteFriend, "failed");
    					Cocos2dxLuaJavaBridge.releaseLuaFunction(FBInviteFriend);
    				}
                });
            }
        });
    }

    /**
     * price is set as the real-money amount in currencyExt units, and gold as the game-coin
     * amount. ListNo is attached as the request's game extra.
     */
    public static void gamePurchase(float price, int gold, String productId, String productName, String currencyExt, String userName, String userId,String serverId,final String ListNo, String ext,final int callback){

        final PaymentManager.PaymentRequest request = new PaymentManager.PaymentRequest();
        request.setProductId(productId);                	//支付点的付费id
        request.setProductName(productName);					//支付道具名称(商品名称)
        request.setAmount(price);		   						//真实付费金额
        request.setGameCoinAmount(gold);	                	//游戏币数量
        request.setCurrency(currencyExt);						//真实货币单位
        request.setServerId(serverId);		//游戏服务器id
        request.setGameUsername(userName);				//游戏内玩家用户名称
        request.setGameUserId(userId);		//玩家账号id
        request.setGameExtra(ListNo);
        // Five outcomes map to fixed strings for callback: "success", "cancel", "failed", "token
        // unavailable" and "server error". Each is posted to the GL thread, calls callback once
        // and releases it. The PaymentEvent on success is not passed on.
        SyvimexPlatform.getInstance().getPaymentManager().requestPay(param,request,new PaymentHandler() {

            protected void onPaymentSuccess(PaymentEvent event) {
      			param.runOnGLThread(new Runnable() {
    				@Override
    				public void run() {
					      Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "success");
					      Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
					    }
                });
            }
            protected void onUserCancel() {
          	  param.runOnGLThread(new Runnable(){
          	  @Override
          	  public void run() {
          		  Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "cancel");
          		  Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
          		  }
          	  });
            }
            protected void onPaymentFailed() {
            	param.runOnGLThread(new Runnable(){
            		@Override
            		public void run() {
            			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "failed");
            			Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
            		}
            	});
            }
            protected void onUserTokenUnavailable() {
            	param.runOnGLThread(new Runnable(){
            		@Override
            		public void run() {
            			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "token unavailable");
            			Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
            		}
            	});
            }
            protected void onServerError() {
            	param.runOnGLThread(new Runnable(){
            		@Override
            		public void run() {
            			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "server error");
            			Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
            		}
            	});
            }
        });
    }


}
