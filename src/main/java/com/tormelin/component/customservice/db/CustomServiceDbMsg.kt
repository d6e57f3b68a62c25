/*
 * Room entity for one stored custom-service chat message, kept as a row of the message table. The
 * msg field holds a PullMsgContent object that PullMsgContentConverter turns into a column value;
 * the converter is registered both here and on the database. The three evaluate fields marked
 * @Ignore are not persisted, so any row loaded from the database has them at their defaults. The
 * other fields follow the pulled message model plus local display and state flags.
 */
package com.tormelin.component.customservice.db

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.tormelin.component.customservice.model.PullMsgContent

/**
 * A localMsgId of 0 counts as unset for autoGenerate, so Room assigns a new id on insert.
 */
@Entity(tableName = "message")
@TypeConverters(PullMsgContentConverter::class)
class CustomServiceDbMsg {

    /**
     * 在数据库中的主键。
     */
    @PrimaryKey(autoGenerate = true)
    var localMsgId: Long = 0

    /**
     * 服务端消息ID
     */
    var serverMsgId: Long = 0

    /**
     * 会话ID
     */
    var threadId: String = ""

    /**
     * 发送消息者用户ID
     */
    var uid: String = ""

    /**
     * 发送消息者昵称
     */
    var nickname: String = ""

    /**
     * 发送消息者头像链接
     */
    var headUrl: String = ""

    /**
     * 发送消息者头像框链接
     */
    var headFrameUrl: String = ""

    /**
     * 发送消息者是否为VIP
     */
    var beVip: Boolean = false

    /**
     * 消息发送给谁，不存在为空
     */
    var toUid: String = ""

    /**
     * 接收消息用户昵称，不存在为空
     */
    var toNickname: String = ""

    /**
     * 接收消息用户头像链接，不存在为空
     */
    var toHeadUrl: String = ""

    /**
     * 接收消息用户头像框链接，不存在为空
     */
    var toHeadFrameUrl: String = ""

    /**
     * 消息内容
     */
    var msg: PullMsgContent = PullMsgContent()

    /**
     * 消息发送时的时间戳
     */
    var timestampStr: String = ""

    /**
     * 消息发送时的时间戳（毫秒）
     */
    var timestampInMillis: Long = 0

    /**
     * 是否展示时间行
     */
    var showTime: Boolean = false

    /**
     * 当前消息的动作
     */
    var ndActionStr: String = ""

    /**
     * 发送当前消息是否成功
     */
    var sendSuccess: Boolean = true

    /**
     * 评价结果
     */
    var evaluatedResultStr: String = ""

    /**
     * 投票结果
     */
    var votedResultStr: String = ""

    /**
     * 投票状态
     */
    var voteStatus: Int = 0

    /**
     * 消息已查看
     */
    var hasRead: Boolean = false

    /**
     * 用户是否已经评价当前条目
     */
    var hasEvaluated: Boolean = false

    /**
     * 评价标签
     */
    @Ignore
    var evaluateTagStr: String = ""

    /**
     * 评价类型
     */
    @Ignore
    var evaluateTagType: Int = 0

    /**
     * 评价备注
     */
    @Ignore
    var evaluateComment: String = ""
    var beMyMsgType: Boolean = false
}
