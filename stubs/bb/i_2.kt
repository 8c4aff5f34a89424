// Stands in for the merged compiled suspend lambda that is app.tasks.MultiTaskContinuation (task 1 DataStore's version check, 2/3 service events, 4 the .cx read).
package bb

typealias i_2 = app.tasks.MultiTaskContinuation
