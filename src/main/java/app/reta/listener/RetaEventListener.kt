package app.reta.listener

import com.symerex.client.reta.android.store.EventStatus
import com.symerex.client.reta.android.store.StoredEvent
import com.symerex.client.reta.error.RetaOperation

/**
 * 事件监听器
 */
public interface RetaEventListener {
  /**
   * 获取未处理事件总数
   */
  fun getPendingCount(): Int
  /**
   * 获取未处理事件上报状态码
   */
  fun getStatusCode(): Int
  /**
   * 查询事件
   * @param eventsCount 事件总数
   */
  fun getEvents(eventsCount: Int): MutableList<StoredEvent?>
  /**
   * 提交事件
   */
  fun flush()
  /**
   * 查询事件信息
   * @param id 事件唯一表示
   */
  fun hasKey(id: String?): Boolean
  /**
   * 事件状态
   */
  fun onEventStatus(operation: RetaOperation?, events: MutableList<StoredEvent?>?, status: EventStatus?): Boolean
  /**
   * 重试逻辑
   */
  fun shouldRetry(operation: RetaOperation?, events: MutableList<StoredEvent?>?): Boolean
}
