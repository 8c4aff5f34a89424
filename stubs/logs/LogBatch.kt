// Stands in for data transport's BatchedLogRequest (a list of log requests, each a JSON-ready map).
package logs

class LogBatch(@JvmField val logRequests: List<Any?>)
