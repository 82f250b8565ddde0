/*
 * Renders a chat conversation in a RecyclerView, one row per PacketResponseBean that wraps a
 * ChatCommentBean. getChildViewType turns each message's numeric type, its sender and, for card
 * messages, the ext style or first card's type into one of the TYPE_ constants.
 * onCreateItemViewHolder inflates the matching holder, and onBindItemViewHolder dispatches to a
 * bind helper per type. User actions inside holders go out through the public listener fields,
 * which callers set with the setters. addMessage and the overridden add insert a synthetic time
 * row whenever two neighbouring rows are at least five minutes apart.
 */
package com.zendemex.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.utils.TimeUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.zendemex.base.BaseAdapter;
import com.zendemex.base.bean.CommonCardBean;
import com.zendemex.base.bean.CoverBean;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.MyApplication;
import com.zendemex.health.R;
import com.zendemex.health.bean.RobotChatBean;
import com.zendemex.health.data.bean.Card133Bean;
import com.zendemex.health.data.bean.Card134Bean;
import com.zendemex.health.data.bean.Card146Bean;
import com.zendemex.health.im.PacketResponseBean;
import com.zendemex.im.adapter.holder.BaseChatHolder;
import com.zendemex.im.adapter.holder.CardStyleFourChatHolder;
import com.zendemex.im.adapter.holder.CardStyleOneChatHolder;
import com.zendemex.im.adapter.holder.CardStyleThreeChatHolder;
import com.zendemex.im.adapter.holder.CardStyleTwoChatHolder;
import com.zendemex.im.adapter.holder.EmptyChatHolder;
import com.zendemex.im.adapter.holder.ImageChatHolder;
import com.zendemex.im.adapter.holder.RobotChatColumnHolder;
import com.zendemex.im.adapter.holder.RobotChatGifHolder;
import com.zendemex.im.adapter.holder.RobotChatGroupHolder;
import com.zendemex.im.adapter.holder.RobotChatGuessHolder;
import com.zendemex.im.adapter.holder.RobotChatItemHolder;
import com.zendemex.im.adapter.holder.RobotChatListHolder;
import com.zendemex.im.adapter.holder.RobotChatMusicHolder;
import com.zendemex.im.adapter.holder.RobotChatRecommendMoreHolder;
import com.zendemex.im.adapter.holder.RobotChatRecommendTwoHolder;
import com.zendemex.im.adapter.holder.ServiceStyleChatHolder;
import com.zendemex.im.adapter.holder.SystemMsgHolder;
import com.zendemex.im.adapter.holder.TextChatHolder;
import com.zendemex.im.adapter.holder.TimeChatHolder;
import com.zendemex.im.adapter.holder.VoiceChatHolder;
import com.zendemex.im.entity.ChatCommentBean;
import com.zendemex.im.entity.MessageExtBean;
import com.zendemex.im.ui.ChatActivity;

import com.ixrorel.basic.utils.UIUtils;
import app.config.AppConstants;
import app.health.util.AppDirectories;
import app.health.util.DeviceUtils;
import app.health.util.HealthLog;
import app.health.util.NumberFormatter;
import app.core.im.util.ChatCache;
import app.util2.FrescoImageUtils;
import app.ui.listener.RecyclerItemListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Locale;

/**
 * The adapter's items are the wrappers, not the messages, because the wrapper's creatTime drives
 * time rows and the gap check while getData holds the message that is bound.
 */
public class ChatAdapter extends BaseAdapter<PacketResponseBean<ChatCommentBean>, BaseChatHolder> {

    /**
     * View type ids, produced only by getChildViewType and consumed by the switches in
     * onCreateItemViewHolder and onBindItemViewHolder. They must stay distinct from each other,
     * because duplicate case labels do not compile. They must also stay different from 0, which
     * getChildViewType returns for anything it cannot classify and which falls to the default
     * empty layout.
     */
    public static final int TYPE_TIME = 256;
    public static final int TYPE_TEXT_MINE = 257;
    public static final int TYPE_TEXT_OTHER = 258;
    public static final int TYPE_VOICE_MINE = 259;
    public static final int TYPE_VOICE_OTHER = 260;
    public static final int TYPE_IMAGE_MINE = 261;
    public static final int TYPE_IMAGE_OTHER = 262;

    /**
     * Card styles 1 to 4 come from getExtBean().getExt().getStyle() on type 7 messages, with a
     * MINE and an OTHER id for each style so that each side gets its own layout.
     */
    public static final int TYPE_CARD_ONE_OTHER = 263;
    public static final int TYPE_CARD_ONE_MINE = 264;
    public static final int TYPE_CARD_TWO_OTHER = 265;
    public static final int TYPE_CARD_TWO_MINE = 272;
    public static final int TYPE_CARD_THREE_OTHER = 273;
    public static final int TYPE_CARD_THREE_MINE = 274;
    public static final int TYPE_CARD_FOUR_OTHER = 275;
    public static final int TYPE_CARD_FOUR_MINE = 276;
    /**
     * Ids for type 32 messages. Both ids create a ServiceStyleChatHolder; only the inflated layout
     * differs.
     */
    public static final int TYPE_SERVICE_OTHER = 277;
    public static final int TYPE_SERVICE_MINE = 4438;


    /**
     * Chosen from the card type of the first entry in the ext card list, for type 33 messages and
     * for type 7 messages whose style is not 1 to 4.
     */
    public static final int TYPE_ROBOT_LIST = 278;
    public static final int TYPE_ROBOT_GROUP = 279;
    public static final int TYPE_ROBOT_ITEM = 280;
    public static final int TYPE_ROBOT_GUESS = 281;
    public static final int TYPE_ROBOT_CARD_D = 289;
    public static final int TYPE_ROBOT_CARD_E = 290;
    public static final int TYPE_ROBOT_GIF = 291;
    public static final int TYPE_ROBOT_RECOMMEND_MORE = 292;
    public static final int TYPE_ROBOT_RECOMMEND_TWO = 293;
    public static final int TYPE_ROBOT_MUSIC = 294;
    public static final int TYPE_ROBOT_COLUMN = 295;
    /**
     * Ids for type 13 messages, split by whether the sender is the authorized user.
     */
    public static final int TYPE_SYSTEM_MINE = 4439;
    public static final int TYPE_SYSTEM_OTHER = 4440;
    /**
     * Returned for message type 10001 and inflated with a divider layout into an EmptyChatHolder
     * that is never bound.
     */
    public static final int TYPE_DIVIDER = 288;


    /**
     * Passed to every robot holder and to the Fresco controller in bindSender, and cast back to
     * ChatActivity for voice clicks. It is only ever assigned from the ChatActivity constructor
     * argument.
     */
    public final Activity activity;

    /**
     * Callbacks out of the adapter; any of them may still be null when a row is bound. Bind
     * helpers read these fields when the user acts rather than when the row is bound, so a
     * listener set after binding still receives later events.
     */
    public AutoReplyListener replyListener;
    public RobotMusicListener musicListener;
    public GuessListener guessListener;
    public CardListener cardListener;
    public RobotListListener robotListListener;

    /**
     * Keeps the activity for holder construction and click forwarding; the item list itself is
     * managed by BaseAdapter.
     */
    public ChatAdapter(ChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns 0 when the message or its ext bean is missing. Otherwise it parses messageTyp
     * through Double, so "2" and "2.0" both become 2, and a non-numeric string throws
     * NumberFormatException. Types 0, 1, 2, 32 and 13 split only on whether fromId equals the
     * authorized user's id, giving the MINE or OTHER id. For example, a "1.0" message from that
     * user yields TYPE_IMAGE_MINE. Any combination that reaches no return ends at the final return
     * 0.
     */
    @Override
    public int getChildViewType(int position) {
        PacketResponseBean<ChatCommentBean> chatCommentBeanPacketResponseBean = getItem(position);
        if (chatCommentBeanPacketResponseBean.getData() == null || chatCommentBeanPacketResponseBean.getData().getExtBean() == null)
            return 0;
        // The cast through double truncates the value, so a text like "7.9" is treated as 7.
        Integer messageType = Double.valueOf(chatCommentBeanPacketResponseBean.getData().getMessageTyp()).intValue();
        if (messageType == 0) {
            // Sender test used by every two-sided type: equality with the authorized user's id
            // picks the MINE layout, and anything else counts as the other party.
            if (chatCommentBeanPacketResponseBean.getData().getFromId().equals(CurrentData.getDataStore().getAuthorizedType().getId())) {
                return TYPE_TEXT_MINE;
            }
            return TYPE_TEXT_OTHER;
        } else if (messageType == 1) {
            if (chatCommentBeanPacketResponseBean.getData().getFromId().equals(CurrentData.getDataStore().getAuthorizedType().getId())) {
                return TYPE_IMAGE_MINE;
            }
            return TYPE_IMAGE_OTHER;
        } else if (messageType == 2) {
            if (chatCommentBeanPacketResponseBean.getData().getFromId().equals(CurrentData.getDataStore().getAuthorizedType().getId())) {
                return TYPE_VOICE_MINE;
            }
            return TYPE_VOICE_OTHER;
        } else if (messageType == 7 || messageType == 33) {
            // 33 只按卡片类型区分,7 先按卡片样式区分
            if (messageType == 7) {
                if (chatCommentBeanPacketResponseBean.getData().getFromId().equals(CurrentData.getDataStore().getAuthorizedType().getId())) {
                    // A style outside 1 to 4 returns nothing from the switch and drops through to
                    // the card-type lookup below, exactly as a type 33 message does.
                    switch (chatCommentBeanPacketResponseBean.getData().getExtBean().getExt().getStyle()) {
                        case 1:
                            return TYPE_CARD_ONE_MINE;
                        case 2:
                            return TYPE_CARD_TWO_MINE;
                        case 3:
                            return TYPE_CARD_THREE_MINE;
                        case 4:
                            return TYPE_CARD_FOUR_MINE;
                    }
                } else {
                    switch (chatCommentBeanPacketResponseBean.getData().getExtBean().getExt().getStyle()) {
                        case 1:
                            return TYPE_CARD_ONE_OTHER;
                        case 2:
                            return TYPE_CARD_TWO_OTHER;
                        case 3:
                            return TYPE_CARD_THREE_OTHER;
                        case 4:
                            return TYPE_CARD_FOUR_OTHER;
                    }
                }
            }
            // An empty or missing card list only logs, and control falls to the final return 0, so
            // the row shows the empty layout.
            if (chatCommentBeanPacketResponseBean.getData().getExtBean().getCardList() == null ||
                    chatCommentBeanPacketResponseBean.getData().getExtBean().getCardList().size() <= 0) {
                HealthLog.error("mylog","MESSAGE TYPE ROBOT data is null");
            }else{
                // Only element 0 of the card list decides the layout, and it must be a
                // CommonCardBean or the cast throws ClassCastException. A card type not listed
                // here also ends at return 0.
                int cardType = ((CommonCardBean) chatCommentBeanPacketResponseBean.getData().getExtBean().getCardList().get(0)).getCardType();
                if (cardType == AppConstants.EventCodes.CODE_110) {
                    // app_item_chat_robot_recom_list
                    return TYPE_ROBOT_LIST;
                } else if (cardType == AppConstants.EventCodes.CODE_112) {
                    return TYPE_ROBOT_GROUP;
                } else if (cardType == AppConstants.EventCodes.CODE_111) {
                    return TYPE_ROBOT_ITEM;
                } else if (cardType == AppConstants.EventCodes.CODE_115) {
                    return TYPE_ROBOT_GUESS;
                } else if (cardType == AppConstants.EventCodes.CODE_129) {
                    return TYPE_ROBOT_CARD_D;
                }else if (cardType == AppConstants.EventCodes.CODE_130){
                    return TYPE_ROBOT_CARD_E;
                }else if (cardType == AppConstants.EventCodes.CODE_132){
                    return TYPE_ROBOT_GIF;
                }else if (cardType == AppConstants.EventCodes.CODE_133){
                    return TYPE_ROBOT_RECOMMEND_MORE;
                }else if (cardType == AppConstants.EventCodes.CODE_134){
                    return TYPE_ROBOT_RECOMMEND_TWO;
                }else if (cardType == AppConstants.EventCodes.CODE_135){
                    return TYPE_ROBOT_MUSIC;
                }else if (cardType == AppConstants.EventCodes.CODE_146){
                    return TYPE_ROBOT_COLUMN;
                }
            }
        } else if (messageType == 32) {
            if (chatCommentBeanPacketResponseBean.getData().getFromId().equals(CurrentData.getDataStore().getAuthorizedType().getId())) {
                return TYPE_SERVICE_MINE;
            }
            return TYPE_SERVICE_OTHER;
        } else if (messageType == 1001) {
            return TYPE_TIME;
        } else if (messageType == 10001) {
            return TYPE_DIVIDER;
        } else if (messageType == 13) {
            if (chatCommentBeanPacketResponseBean.getData().getFromId().equals(CurrentData.getDataStore().getAuthorizedType().getId())) {
                return TYPE_SYSTEM_MINE;
            }
            return TYPE_SYSTEM_OTHER;
        }
        // Reached for unknown message types and for card messages that matched no style or card
        // type.
        return 0;
    }

    /**
     * Every layout is inflated with attachToRoot false, as RecyclerView requires. Mine and other
     * variants share a holder class and differ only in layout, and robot holders also receive the
     * activity.
     */
    @Override
    public BaseChatHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        BaseChatHolder baseChatHolder;
        switch (viewType) {
            case TYPE_TIME:
                baseChatHolder = new TimeChatHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_time, viewGroup, false));
                break;
            case TYPE_TEXT_MINE:
                baseChatHolder = new TextChatHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_text_mine, viewGroup, false));
                break;
            case TYPE_TEXT_OTHER:
                baseChatHolder = new TextChatHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_text_other, viewGroup, false));
                break;
            case TYPE_VOICE_MINE:
                baseChatHolder = new VoiceChatHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_voice_mine, viewGroup, false));
                break;
            case TYPE_VOICE_OTHER:
                baseChatHolder = new VoiceChatHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_voice_other, viewGroup, false));
                break;
            case TYPE_IMAGE_MINE:
                baseChatHolder = new ImageChatHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_image_mine, viewGroup, false));
                break;
            case TYPE_IMAGE_OTHER:
                baseChatHolder = new ImageChatHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_image_other, viewGroup, false));
                break;
            case TYPE_CARD_ONE_OTHER:
                baseChatHolder = new CardStyleOneChatHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_card_1_layout_other, viewGroup, false));
                break;
            case TYPE_CARD_ONE_MINE:
                baseChatHolder = new CardStyleOneChatHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_card_1_layout_mine, viewGroup, false));
                break;
            case TYPE_CARD_TWO_OTHER:
                baseChatHolder = new CardStyleTwoChatHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_card_2_layout_other, viewGroup, false));
                break;
            case TYPE_CARD_TWO_MINE:
                baseChatHolder = new CardStyleTwoChatHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_card_2_layout_mine, viewGroup, false));
                break;
            case TYPE_CARD_THREE_OTHER:
                baseChatHolder = new CardStyleThreeChatHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_card_3_layout_other, viewGroup, false));
                break;
            case TYPE_CARD_THREE_MINE:
                baseChatHolder = new CardStyleThreeChatHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_card_3_layout_mine, viewGroup, false));
                break;
            case TYPE_CARD_FOUR_OTHER:
                baseChatHolder = new CardStyleFourChatHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_card_4_layout_other, viewGroup, false));
                break;
            case TYPE_CARD_FOUR_MINE:
                baseChatHolder = new CardStyleFourChatHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_card_4_layout_mine, viewGroup, false));
                break;
            case TYPE_SERVICE_OTHER:
                baseChatHolder = new ServiceStyleChatHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_service_layout_other, viewGroup, false));
                break;
            case TYPE_SERVICE_MINE:
                baseChatHolder = new ServiceStyleChatHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_service_layout_mine, viewGroup, false));
                break;
            case TYPE_ROBOT_LIST:
                baseChatHolder = new RobotChatListHolder(activity,LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_item_chat_robot_recom_list, viewGroup, false));
                break;
            case TYPE_ROBOT_GROUP:
                baseChatHolder = new RobotChatGroupHolder(activity,LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_item_chat_robot_group, viewGroup, false));
                break;
            case TYPE_ROBOT_ITEM:
                baseChatHolder = new RobotChatItemHolder(activity,LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_item_chat_robot_single_card, viewGroup, false));
                break;
            case TYPE_ROBOT_GUESS:
                baseChatHolder = new RobotChatGuessHolder(activity,LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_item_chat_robot_guess, viewGroup, false));
                break;
            case TYPE_ROBOT_GIF:
                baseChatHolder = new RobotChatGifHolder(activity,LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_gif, viewGroup, false));
                break;
            case TYPE_ROBOT_RECOMMEND_MORE:
                baseChatHolder = new RobotChatRecommendMoreHolder(activity,LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_item_recommend_more, viewGroup, false));
                break;
            case TYPE_ROBOT_RECOMMEND_TWO:
                baseChatHolder = new RobotChatRecommendTwoHolder(activity,LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_item_recommend_two, viewGroup, false));
                break;
            case TYPE_ROBOT_MUSIC:
                baseChatHolder = new RobotChatMusicHolder(activity,LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_item_robot_music, viewGroup, false));
                break;
            case TYPE_ROBOT_COLUMN:
                baseChatHolder = new RobotChatColumnHolder(activity,LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_column, viewGroup, false));
                break;
            case TYPE_SYSTEM_MINE:
                baseChatHolder = new SystemMsgHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_system_layout_mine, viewGroup, false));
                break;
            case TYPE_SYSTEM_OTHER:
                baseChatHolder = new SystemMsgHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_system_layout_other, viewGroup, false));
                break;
            case TYPE_DIVIDER:  // 分割线
                baseChatHolder = new EmptyChatHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_item_chat_robot_divider, viewGroup, false));
                break;
            // Covers view type 0 and any id without a case above, so every view type gets a holder
            // and creation never fails on an unknown type.
            default:
                baseChatHolder = new EmptyChatHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_empty, viewGroup, false));
                break;
        }
        // Each holder gets one listener at creation time, and it routes the holder's clicks and
        // long clicks to the adapter's own onItemClick and onItemLongClick.
        baseChatHolder.setListener(new RecyclerItemListener() {
            @Override
            public void onItemLongClick(int position, RecyclerView.ViewHolder viewHolder, View v) {
                ChatAdapter.this.onItemLongClick(position, viewHolder, v);
            }

            @Override
            public void onItemClick(int position, RecyclerView.ViewHolder holder, View v) {
                // For voice rows ChatActivity.onVoiceItemClick runs before the generic
                // onItemClick, so the activity sees the voice click first.
                if(baseChatHolder instanceof VoiceChatHolder){
                    if(activity instanceof ChatActivity){
                        ((ChatActivity)activity).onVoiceItemClick();
                    }
                }
                ChatAdapter.this.onItemClick(position, holder, v);
            }
        });
        return baseChatHolder;
    }

    /**
     * Rebuilds both sender beans on every bind. userBean is the cached profile for the message's
     * fromId and may be null, in which case bindSender leaves the avatar untouched. mineBean pairs
     * that same fromId with the logged-in role's nickname and small avatar from
     * getAvatar().getS(). Types with no case here, such as the divider and the empty fallback, are
     * not bound at all.
     */
    @Override
    public void onBindItemViewHolder(@NonNull BaseChatHolder baseChatHolder, int viewType, int position, @NonNull List<Object> payloads) {
        ChatCommentBean itemBean = getItem(position).getData();
        MemberBean loginRole = new MemberBean();
        // roletype defaults to 0 when unset. For 1 or 2 the own sender is built from
        // AppDirectories' consultantCover (used for all three cover sizes) and consultantNickname,
        // instead of the authorized user.
        int roletype = UserDefaults.getInstance().getValue("roletype", 0);
        if (roletype == 1 || roletype == 2) {
            CoverBean coverBean = new CoverBean(AppDirectories.getInstance().consultantCover,
                    AppDirectories.getInstance().consultantCover, AppDirectories.getInstance().consultantCover);
            loginRole.setNickName(AppDirectories.getInstance().consultantNickname);
            loginRole.setAvatar(coverBean);
        } else {
            loginRole = CurrentData.getDataStore().getAuthorizedType();
        }
        // Used for every OTHER row; the cache lookup is by sender id, so rows from one sender
        // share a single profile.
        ChatCommentBean.UserBean userBean = ChatCache.Companion.getInstance().getUser(itemBean.getFromId());
        ChatCommentBean.UserBean mineBean = new ChatCommentBean.UserBean(itemBean.getFromId(), loginRole.getNickName(), loginRole.getAvatar().getS());

        // TYPE_TIME and most robot types bind no sender, so their layouts need no avatar.
        switch (viewType) {
            case TYPE_TIME:
                bindTime(baseChatHolder, position);
                break;
            case TYPE_TEXT_MINE:
                bindSender(baseChatHolder, mineBean, false);
                bindTextMessage(baseChatHolder, position, false);
                break;
            case TYPE_TEXT_OTHER:
                bindSender(baseChatHolder, userBean, true);
                bindTextMessage(baseChatHolder, position, true);
                break;
            case TYPE_VOICE_MINE:
                bindSender(baseChatHolder, mineBean, false);
                bindVoice(baseChatHolder, viewType, position);
                break;
            case TYPE_VOICE_OTHER:
                bindSender(baseChatHolder, userBean, true);
                bindVoice(baseChatHolder, viewType, position);
                break;
            case TYPE_IMAGE_MINE:
                bindSender(baseChatHolder, mineBean, false);
                bindImageMessage(baseChatHolder, position);
                break;
            case TYPE_IMAGE_OTHER:
                bindSender(baseChatHolder, userBean, true);
                bindImageMessage(baseChatHolder, position);
                break;
            case TYPE_CARD_ONE_OTHER:
                // Card style one binds its content before the sender, while the other card styles
                // bind the sender first.
                bindCardStyleOne(baseChatHolder, position);
                bindSender(baseChatHolder, userBean, true);
                break;
            case TYPE_CARD_ONE_MINE:
                bindCardStyleOne(baseChatHolder, position);
                bindSender(baseChatHolder, mineBean, false);
                break;
            case TYPE_CARD_TWO_OTHER:
                bindSender(baseChatHolder, userBean, true);
                bindCardStyleTwo(baseChatHolder, position);
                break;
            case TYPE_CARD_TWO_MINE:
                bindSender(baseChatHolder, mineBean, false);
                bindCardStyleTwo(baseChatHolder, position);
                break;
            case TYPE_CARD_THREE_OTHER:
                bindSender(baseChatHolder, userBean, true);
                bindCardStyleThree(baseChatHolder, position);
                break;
            case TYPE_CARD_THREE_MINE:
                bindSender(baseChatHolder, mineBean, false);
                bindCardStyleThree(baseChatHolder, position);
                break;
            case TYPE_CARD_FOUR_OTHER:
                bindSender(baseChatHolder, userBean, true);
                bindCardStyleFour(baseChatHolder, position);
                break;
            case TYPE_CARD_FOUR_MINE:
                bindSender(baseChatHolder, mineBean, false);
                bindCardStyleFour(baseChatHolder, position);
                break;
            case TYPE_SERVICE_OTHER:
                bindSender(baseChatHolder, userBean, true);
                bindServiceStyle(baseChatHolder, position);
                break;
            case TYPE_SERVICE_MINE:
                bindSender(baseChatHolder, mineBean, false);
                bindServiceStyle(baseChatHolder, position);
                break;
            case TYPE_ROBOT_LIST:
                bindRobotList(baseChatHolder, position);
                break;
            case TYPE_ROBOT_GROUP:
                bindRobotGroup(baseChatHolder, position);
                break;
            case TYPE_ROBOT_ITEM:
                bindRobotItem(baseChatHolder, position);
                break;
            case TYPE_ROBOT_GUESS:
                bindRobotGuess(baseChatHolder, position);
                break;
            // The GIF row shows the cached sender's avatar, but isOther is false, so bindSender
            // never writes the nickname.
            case TYPE_ROBOT_GIF:
                bindSender(baseChatHolder, userBean,false);
                bindRobotGif(baseChatHolder, position);
                break;
            case TYPE_ROBOT_RECOMMEND_MORE:
                bindRobotRecommendMore(baseChatHolder, position);
                break;
            case TYPE_ROBOT_RECOMMEND_TWO:
                bindRobotRecommendTwo(baseChatHolder, position);
                break;
            case TYPE_ROBOT_MUSIC:
                bindRobotMusic(baseChatHolder, position);
                break;
            case TYPE_ROBOT_COLUMN:
                bindRobotColumn(baseChatHolder, position);
                break;
            // For system rows, true means the message came from the authorized user and false
            // means it came from the other party.
            case TYPE_SYSTEM_MINE:
                bindSystemMessage(baseChatHolder, position, true);
                break;
            case TYPE_SYSTEM_OTHER:
                bindSystemMessage(baseChatHolder, position, false);
                break;
        }
    }

    /**
     * Stamps the wrapper with the device's current time, not a time carried by the message, and
     * that time is what the gap check and time rows read. addMessage calls it with null only to
     * get a "now" wrapper to compare against.
     */
    @NotNull
    private PacketResponseBean<ChatCommentBean> toPacketResponse(ChatCommentBean endMessage) {
        PacketResponseBean<ChatCommentBean> endResponseBean = new PacketResponseBean<>();
        endResponseBean.setCreatTime(System.currentTimeMillis());
        endResponseBean.setData(endMessage);
        return endResponseBean;
    }

    /**
     * 追加消息
     */
    public void appendMessage(ChatCommentBean socketBean) {
        super.add(toPacketResponse(socketBean));
        notifyItemInserted(getItems().size() - 1);
    }

    /**
     * Cuts the string at the first '.', without rounding: "1999.9" becomes "1999" and "3500" is
     * returned unchanged, so that Long.parseLong accepts durations sent as decimals.
     */
    private String ridDecimal(String value) {
        if (value.contains(".")) {
            int index = value.indexOf(".");
            value = value.substring(0, index);
        }
        return value;
    }

    /**
     * 绑定时间
     */
    private void bindTime(BaseChatHolder baseChatHolder, int position) {
        Long time = getItem(position).getCreatTime();
        if (baseChatHolder instanceof TimeChatHolder) {
            ((TimeChatHolder) baseChatHolder).timeText.setText(TimeUtils.format(time, "M月d日 HH:mm"));
        }
    }

    /**
     * 绑定文本消息
     */
    private void bindTextMessage(BaseChatHolder baseChatHolder, int position, boolean isOther) {
        ChatCommentBean messageBean = getItem(position).getData();
        if (baseChatHolder instanceof TextChatHolder) {
            TextChatHolder textChatHolder = (TextChatHolder) baseChatHolder;
            textChatHolder.bindData(messageBean.getExtBean().getContent(), messageBean.getPlayAnim(), isOther, position, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    messageBean.setPlayAnim(1);
                    // `position` is the index captured at bind time. If items are inserted before it
                    // afterwards, this notifies the index captured at that bind.
                    notifyItemChanged(position);
                    if (cardListener != null)
                        cardListener.onCardAnimated(position);
                    return null;
                }
            });
        }
        // Status 2 shows the restart button, and any other status hides it, so a recycled holder
        // never keeps a stale button.
        if (messageBean.getStatus() == 2) {
            baseChatHolder.restartButton.setVisibility(View.VISIBLE);
        } else {
            baseChatHolder.restartButton.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定系统消息
     */
    private void bindSystemMessage(BaseChatHolder baseChatHolder, int position, boolean isMe) {
        ChatCommentBean messageBean = getItem(position).getData();
        if (isMe) {     //  我撤回了msg
            ((SystemMsgHolder) baseChatHolder).editText.setVisibility(View.VISIBLE);
        } else {
            ((SystemMsgHolder) baseChatHolder).editText.setVisibility(View.GONE);
            ((SystemMsgHolder) baseChatHolder).nameText2.setText("对方撤回了一条消息");
        }
    }

    /**
     * 绑定图片消息
     */
    private void bindImageMessage(BaseChatHolder baseChatHolder, int position) {
        ChatCommentBean messageBean = getItem(position).getData();
        if (!(baseChatHolder instanceof ImageChatHolder) || messageBean.getExtBean() == null || messageBean.getExtBean().getCover() == null)
            return;
        ImageChatHolder imageChatHolder = (ImageChatHolder) baseChatHolder;
        imageChatHolder.pictureWidget.setImages(messageBean.getExtBean().getCover(), messageBean.getExtBean().getSize());
        if (messageBean.getStatus() == 0) {
            imageChatHolder.progressBar.setVisibility(View.GONE);
            imageChatHolder.progressBar.setProgress(0);
            baseChatHolder.restartButton.setVisibility(View.GONE);
        } else if (messageBean.getStatus() == 1) {
            imageChatHolder.progressBar.setProgress(messageBean.getProgress());
            imageChatHolder.progressBar.setVisibility(View.VISIBLE);
            baseChatHolder.restartButton.setVisibility(View.GONE);
        } else if (messageBean.getStatus() == 2) {
            baseChatHolder.restartButton.setVisibility(View.VISIBLE);
            imageChatHolder.progressBar.setProgress(0);
            imageChatHolder.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定音频消息
     */
    private void bindVoice(BaseChatHolder baseChatHolder, int type, int position) {
        ChatCommentBean messageBean = getItem(position).getData();
        if (!(baseChatHolder instanceof VoiceChatHolder) || messageBean.getExtBean() == null) return;
        VoiceChatHolder voiceHolder = ((VoiceChatHolder) baseChatHolder);
        voiceHolder.durationText.setText(String.format(Locale.CHINA, "%d″", millisToSeconds(Long.parseLong(ridDecimal(messageBean.getExtBean().getDuratio())))));
        // The animation asset is chosen by side. Whether it plays or is cancelled follows
        // isVoicePlaying on each bind, so toggling the flag and rebinding the row starts or stops
        // it.
        if (type == TYPE_VOICE_MINE) {
            voiceHolder.voiceAnimation.setAnimation("anim/voice_play_right.json");
        } else {
            voiceHolder.voiceAnimation.setAnimation("anim/voice_play_left.json");
        }
        voiceHolder.voiceAnimation.setRepeatCount(-1);
        if (messageBean.isVoicePlaying()) {
            voiceHolder.voiceAnimation.playAnimation();
        } else {
            voiceHolder.voiceAnimation.cancelAnimation();
        }
        if (Long.parseLong(ridDecimal(messageBean.getExtBean().getDuratio())) > 36000) {
            ViewGroup.LayoutParams lp = (voiceHolder.contentLayout.getLayoutParams());
            lp.width = UIUtils.dip2px(voiceHolder.contentLayout.getContext(), Long.parseLong(ridDecimal(messageBean.getExtBean().getDuratio())) / 240.0F);
            voiceHolder.contentLayout.setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = (voiceHolder.contentLayout.getLayoutParams());
            lp.width = UIUtils.dip2px(voiceHolder.contentLayout.getContext(), 150.0F);
            voiceHolder.contentLayout.setLayoutParams(lp);
        }
        // Unlike bindImageMessage, any status other than 0 or 1 falls into the last branch and
        // shows the restart button.
        if (messageBean.getStatus() == 0) {
            voiceHolder.progressBar.setVisibility(View.GONE);
            baseChatHolder.restartButton.setVisibility(View.GONE);
        } else if (messageBean.getStatus() == 1) {
            voiceHolder.progressBar.setVisibility(View.VISIBLE);
            baseChatHolder.restartButton.setVisibility(View.GONE);
        } else {
            voiceHolder.progressBar.setVisibility(View.GONE);
            baseChatHolder.restartButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 毫秒转秒
     */
    private int millisToSeconds(long duration) {
        return (int) (duration / 1000);
    }

    /**
     * 绑定发送者
     */
    private void bindSender(@NonNull BaseChatHolder baseChatHolder, ChatCommentBean.UserBean senderBean, boolean isOther) {
        if (senderBean == null)
            return;
        if (isOther) {
            baseChatHolder.nameText.setText(senderBean.getNickname());
        }
        baseChatHolder.avatarView.setImageURI(senderBean.getAvatar());
        DraweeController draweeController = FrescoImageUtils.INSTANCE.createController(activity, senderBean.getAvatar(), 40, 40, false);
        baseChatHolder.avatarView.setController(draweeController);
    }

    /**
     * 卡片消息样式1
     */
    private void bindCardStyleOne(BaseChatHolder baseChatHolder, int position) {
        ChatCommentBean messageBean = getItem(position).getData();
        CardStyleOneChatHolder styleOneChatHolder = (CardStyleOneChatHolder) baseChatHolder;
        styleOneChatHolder.coverImage.setImageURI(messageBean.getExtBean().getCover());
        styleOneChatHolder.titleText.setText(messageBean.getExtBean().getSummary());
        styleOneChatHolder.headerText.setText(messageBean.getExtBean().getContent());
        styleOneChatHolder.rankText.setText(messageBean.getExtBean().getExt().getLabel());
        if (messageBean.getExtBean().getExt().getAreas() != null && !messageBean.getExtBean().getExt().getAreas().isEmpty()) {
            if (messageBean.getExtBean().getExt().getAreas().size() > 1) {
                styleOneChatHolder.tag2Text.setVisibility(View.VISIBLE);
                styleOneChatHolder.tag1Text.setText(messageBean.getExtBean().getExt().getAreas().get(0));
                styleOneChatHolder.tag2Text.setText(messageBean.getExtBean().getExt().getAreas().get(1));
            } else {
                styleOneChatHolder.tag2Text.setVisibility(View.GONE);
                styleOneChatHolder.tag1Text.setText(messageBean.getExtBean().getExt().getAreas().get(0));
            }
        }
    }

    /**
     * 卡片消息样式2
     */
    private void bindCardStyleTwo(BaseChatHolder baseChatHolder, int position) {
        ChatCommentBean messageBean = getItem(position).getData();
        CardStyleTwoChatHolder styleTwoChatHolder = (CardStyleTwoChatHolder) baseChatHolder;
        styleTwoChatHolder.coverImage.setImageURI(messageBean.getExtBean().getCover());
        styleTwoChatHolder.titleText.setText(messageBean.getExtBean().getExt().getDoctorName());
        styleTwoChatHolder.headerText.setText(messageBean.getExtBean().getContent());
        styleTwoChatHolder.rankText.setText(messageBean.getExtBean().getExt().getLabel());
        DeviceUtils.applyBoldFont(MyApplication.getInstance().getApplicationContext(), styleTwoChatHolder.tag1Text);
        styleTwoChatHolder.tag1Text.setText("¥" + NumberFormatter.formatAmount(messageBean.getExtBean().getExt().getServiceInfo().getPrice(), false));
        styleTwoChatHolder.tag2Text.setText("/" + messageBean.getExtBean().getExt().getServiceInfo().getDuration() / 1000 / 60 + "分钟");
    }

    /**
     * 卡片消息样式3
     */
    private void bindCardStyleThree(BaseChatHolder baseChatHolder, int position) {
        ChatCommentBean messageBean = getItem(position).getData();
        CardStyleThreeChatHolder styleThreeChatHolder = (CardStyleThreeChatHolder) baseChatHolder;

        styleThreeChatHolder.coverImage.setImageURI(messageBean.getExtBean().getCover());
        styleThreeChatHolder.titleText.setText(messageBean.getExtBean().getSummary());
        styleThreeChatHolder.headerText.setText(messageBean.getExtBean().getContent());
    }

    /**
     * 卡片消息样式4
     */
    private void bindCardStyleFour(BaseChatHolder baseChatHolder, int position) {
        ChatCommentBean messageBean = getItem(position).getData();
        CardStyleFourChatHolder styleFourChatHolder = (CardStyleFourChatHolder) baseChatHolder;
        styleFourChatHolder.coverImage.setImageURI(messageBean.getExtBean().getCover());
        styleFourChatHolder.headerText.setText(messageBean.getExtBean().getExt().getDoctorName());
        styleFourChatHolder.titleText.setText(messageBean.getExtBean().getExt().getTime());
        styleFourChatHolder.serviceText.setText(messageBean.getExtBean().getExt().getOrderText());
        styleFourChatHolder.payPriceText.setText("¥" + NumberFormatter.formatAmount(messageBean.getExtBean().getExt().getPrice(), false));
    }

    /**
     * 绑定服务消息
     */
    private void bindServiceStyle(BaseChatHolder baseChatHolder, int position) {
        ChatCommentBean messageBean = getItem(position).getData();
        ServiceStyleChatHolder serviceStyleChatHolder = (ServiceStyleChatHolder) baseChatHolder;
        serviceStyleChatHolder.titleText.setText(messageBean.getExtBean().getContent());
        if (messageBean.getExtBean().getData().getAutoReply() != null && messageBean.getExtBean().getData().getAutoReply().size() != 0) {
            serviceStyleChatHolder.replyList.setVisibility(View.VISIBLE);
            serviceStyleChatHolder.tipsText.setVisibility(View.VISIBLE);
            serviceStyleChatHolder.bindReplies(activity, messageBean.getExtBean().getData().getAutoReply());
            serviceStyleChatHolder.setListener((ServiceStyleChatHolder.ReplyListener) autoReplyBean -> replyListener.onAutoReply(autoReplyBean));
        } else {
            serviceStyleChatHolder.replyList.setVisibility(View.GONE);
            serviceStyleChatHolder.tipsText.setVisibility(View.GONE);
            if (messageBean.getStatus() == 2) {
                baseChatHolder.restartButton.setVisibility(View.VISIBLE);
            } else {
                baseChatHolder.restartButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 新增消息
     */
    public void addMessage(ChatCommentBean chatCommentBean) {
        if (getItems() != null && getItems().size() > 0 && isTimeGapExceeded(getItem(size() - 1), toPacketResponse(null))) {
            // The synthetic row needs a non-null ext bean because getChildViewType returns 0 for a
            // missing ext bean. Its type "1001" maps to TYPE_TIME, and its fromId is set to the
            // authorized user's id.
            ChatCommentBean timeBean = new ChatCommentBean();
            timeBean.setFromId(CurrentData.getDataStore().getAuthorizedType().getId());
            timeBean.setExtBean(new MessageExtBean());
            timeBean.setMessageTyp("1001");
            super.add(toPacketResponse(timeBean));
            notifyItemInserted(getItems().size() - 1);
        }
        PacketResponseBean<ChatCommentBean> endResponseBean = toPacketResponse(chatCommentBean);
        super.add(endResponseBean);
        notifyItemInserted(getItems().size() - 1);
    }

    /**
     * Used for inserting at a position, for example older history. A time row is added only when
     * an item already sits at index and its time is at least five minutes from the new item's
     * time. Both calls use super.add at the same index, the time row first, so with list-style
     * insertion the new item lands at index and the time row directly after it, timed from the old
     * item that follows. Nothing is notified here, so callers must refresh the view themselves.
     */
    @Override
    public void add(int index, PacketResponseBean<ChatCommentBean> item) {
        if (getItems() != null && getItems().size() > index && isTimeGapExceeded(getItem(index), item)) {
            ChatCommentBean timeBean = new ChatCommentBean();
            timeBean.setFromId(CurrentData.getDataStore().getAuthorizedType().getId());
            timeBean.setExtBean(new MessageExtBean());
            timeBean.setMessageTyp("1001");
            PacketResponseBean<ChatCommentBean> endResponseBean = toPacketResponse(timeBean);
            // The time row copies the existing neighbour's creatTime, so bindTime shows when that
            // older row was created, not the current time.
            endResponseBean.setCreatTime(getItem(index).getCreatTime());
            super.add(index, endResponseBean);
        }
        super.add(index, item);
    }

    /**
     * 判断消息时间间隔,超过5分钟
     */
    private boolean isTimeGapExceeded(PacketResponseBean<ChatCommentBean> shown, PacketResponseBean<ChatCommentBean> added) {
        long addedTime = added.getCreatTime();
        long shownTime = shown.getCreatTime();

        long diff = Math.abs(shownTime - addedTime);
        long diffMinutes = diff / (60 * 1000);

        return diffMinutes >= 5;
    }

    public void setReplyListener(AutoReplyListener listener) {
        this.replyListener = listener;
    }

    /**
     * Receives the reply a user tapped in a service message's auto reply list.
     */
    public interface AutoReplyListener {
        void onAutoReply(MessageExtBean.DataBean.ReplayBean bean);
    }

    public void setMusicListener(RobotMusicListener listener) {
        this.musicListener = listener;
    }

    /**
     * 播放音乐事件
     */
    public interface RobotMusicListener {
        void onMusicStart(int position);

        void onMusicInfo(int position, String url, boolean isPlaying, String title);

        void onMusicUrl(int position, String url);

        void onMusicStop(int position);

        void onMusicChanged(int position, String url, String title, boolean isPlayAuto);

        void onMusicError(int position, String url, boolean isPlayAuto, String errorMsg);

        void onMusicProgress(int position, String url, int progress);
    }

    public void setGuessListener(GuessListener guessListener) {
        this.guessListener = guessListener;
    }

    /**
     * Receives the text picked in a guess card.
     */
    public interface GuessListener {
        void onGuessSelected(String text);
    }

    /**
     * The three click callbacks come from the recommend-more, recommend-two and column rows, each
     * with the row position captured at bind. onCardAnimated comes from text and GIF rows once
     * their animation finishes.
     */
    public interface CardListener {
        void onCard133Click(int position, Card133Bean bean);

        void onCard134Click(int position, Card134Bean bean);

        void onCard146Click(int position, Card146Bean bean);

        void onCardAnimated(int position);
    }

    /**
     * Receives the list chosen in a robot list row.
     */
    public interface RobotListListener {
        void onRobotListSelected(List<RobotChatBean> list);
    }


    public void setCardListener(CardListener cardListener) {
        this.cardListener = cardListener;
    }

    public void setRobotListListener(RobotListListener robotListListener) {
        this.robotListListener = robotListListener;
    }


    /**
     * 绑定机器人列表
     */
    private void bindRobotList(BaseChatHolder baseChatHolder, int position) {
        ChatCommentBean messageBean = getItem(position).getData();
        if (!(baseChatHolder instanceof RobotChatListHolder) || messageBean == null || messageBean.getExtBean() == null)
            return;
        RobotChatListHolder robotChatListHolder = (RobotChatListHolder) baseChatHolder;
        robotChatListHolder.bindData(messageBean.getExtBean().getCardList());
        robotChatListHolder.setOnCardThreeListItemClickListener(data -> {
            if (robotListListener != null) {
                robotListListener.onRobotListSelected(data);
            }
        });
    }

    /**
     * 绑定机器人猜你想说
     */
    private void bindRobotGuess(BaseChatHolder baseChatHolder, int position) {
        ChatCommentBean messageBean = getItem(position).getData();
        if (!(baseChatHolder instanceof RobotChatGuessHolder) || messageBean == null || messageBean.getExtBean() == null)
            return;
        RobotChatGuessHolder robotChatGuessHolder = (RobotChatGuessHolder) baseChatHolder;
        robotChatGuessHolder.bindData(messageBean.getExtBean().getCardList(), value -> {
            if (guessListener != null) {
                guessListener.onGuessSelected(value);
            }
            return null;
        });
    }

    /**
     * 机器人推荐(多个)
     */
    private void bindRobotRecommendMore(BaseChatHolder baseChatHolder, int position) {
        ChatCommentBean messageBean = getItem(position).getData();
        if (!(baseChatHolder instanceof RobotChatRecommendMoreHolder) || messageBean == null || messageBean.getExtBean() == null)
            return;
        RobotChatRecommendMoreHolder robotChatRecommendMoreHolder = (RobotChatRecommendMoreHolder) baseChatHolder;
        robotChatRecommendMoreHolder.bindData(messageBean.getExtBean().getAiCardList(), value -> {
            if (cardListener != null) {
                cardListener.onCard133Click(position, value);
            }
            return null;
        });
    }

    /**
     * 机器人推荐(两列)
     */
    private void bindRobotRecommendTwo(BaseChatHolder baseChatHolder, int position) {
        ChatCommentBean messageBean = getItem(position).getData();
        if (!(baseChatHolder instanceof RobotChatRecommendTwoHolder) || messageBean == null || messageBean.getExtBean() == null)
            return;
        RobotChatRecommendTwoHolder chatRecommendTwoHolder = (RobotChatRecommendTwoHolder) baseChatHolder;
        chatRecommendTwoHolder.bindData(messageBean.getExtBean().getAiCardList(), value -> {
            if (cardListener != null) {
                cardListener.onCard134Click(position, value);
            }
            return null;
        });
    }

    /**
     * 机器人音乐
     */
    private void bindRobotMusic(BaseChatHolder baseChatHolder, int position) {
        ChatCommentBean messageBean = getItem(position).getData();
        if (!(baseChatHolder instanceof RobotChatMusicHolder) || messageBean == null || messageBean.getExtBean() == null)
            return;
        RobotChatMusicHolder robotChatMusicHolder = (RobotChatMusicHolder) baseChatHolder;
        robotChatMusicHolder.bindData(position, messageBean.getExtBean().getAiCardList(), messageBean.getPlayAnim(), new RobotChatMusicHolder.MusicCallback() {
            @Override
            public void onMusicChanged(int i, @NotNull String url, String title, boolean isPlayAuto) {
                musicListener.onMusicChanged(i, url, title, isPlayAuto);
            }

            @Override
            public void onMusicStart(int i) {
                messageBean.setPlayAnim(1);
                if (musicListener != null) {
                    musicListener.onMusicStart(i);
                }
            }

            @Override
            public void onMusicInfo(int i, @NotNull String url, boolean isAuto, String title) {
                musicListener.onMusicInfo(i, url, isAuto, title);
            }

            @Override
            public void onMusicError(int i, @NotNull String url, boolean isAuto, String title) {
                musicListener.onMusicError(i, url, isAuto, title);
            }

            @Override
            public void onMusicStop(int i) {
                musicListener.onMusicStop(i);
            }

            @Override
            public void onMusicUrl(int i, @NotNull String url) {
                musicListener.onMusicUrl(i, url);
            }

            @Override
            public void onMusicProgress(int i, String url, int progress) {
                musicListener.onMusicProgress(i, url, progress);
            }
        });
    }

    /**
     * 机器人动图
     */
    private void bindRobotGif(BaseChatHolder baseChatHolder, int position) {
        ChatCommentBean messageBean = getItem(position).getData();
        if (!(baseChatHolder instanceof RobotChatGifHolder) || messageBean == null || messageBean.getExtBean() == null)
            return;
        RobotChatGifHolder robotChatGifHolder = (RobotChatGifHolder) baseChatHolder;
        robotChatGifHolder.bindData(messageBean.getExtBean().getCardList(), messageBean.getPlayAnim(), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                messageBean.setPlayAnim(1);
                if (cardListener != null) cardListener.onCardAnimated(position);
                return null;
            }
        });
    }

    /**
     * 机器人单独卡片
     */
    private void bindRobotItem(BaseChatHolder baseChatHolder, int position) {
        ChatCommentBean messageBean = getItem(position).getData();
        if (!(baseChatHolder instanceof RobotChatItemHolder) || messageBean == null || messageBean.getExtBean() == null)
            return;
        RobotChatItemHolder robotChatItemHolder = (RobotChatItemHolder) baseChatHolder;
        robotChatItemHolder.bindData(messageBean.getExtBean().getCardList(), messageBean.getExtBean().isButtonClick());
    }

    /**
     * 机器人卡片组
     */
    private void bindRobotGroup(BaseChatHolder baseChatHolder, int position) {
        ChatCommentBean messageBean = getItem(position).getData();
        if (!(baseChatHolder instanceof RobotChatGroupHolder) || messageBean == null || messageBean.getExtBean() == null)
            return;
        RobotChatGroupHolder robotChatGroupHolder = (RobotChatGroupHolder) baseChatHolder;
        robotChatGroupHolder.bindData(messageBean.getExtBean().getCardList());
    }

    /**
     * 机器人专栏
     */
    private void bindRobotColumn(BaseChatHolder baseChatHolder, int position) {
        ChatCommentBean messageBean = getItem(position).getData();
        if (!(baseChatHolder instanceof RobotChatColumnHolder) || messageBean == null || messageBean.getExtBean() == null)
            return;
        RobotChatColumnHolder columnHolder = (RobotChatColumnHolder) baseChatHolder;
        columnHolder.bindData(messageBean.getExtBean().getAiCardList(), value -> {
            if (cardListener != null) {
                cardListener.onCard146Click(position, value);
            }
            return null;
        });
    }
}
