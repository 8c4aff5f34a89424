// Stands in for a direct Executor (kind 0): runs each task at once on the calling thread.
package n4

import java.util.concurrent.Executor

class c_2(private val kind: Int) : Executor {
    override fun execute(command: Runnable) = command.run()
}
