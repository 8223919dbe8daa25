package cn.garnelia.tools.service;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class RootShell {
    /**
     * 以普通sh执行单条命令
     */
    public String norootexecute(String cmds) {
        return norootexecute(new String[] { cmds });
    }

    /**
     * 以普通sh执行命令，包含错误流输出
     */
    public String norootexecute(String[] cmds) {
        return norootexecute(cmds, true);
    }

    /**
     * 以普通sh执行命令
     */
    public String norootexecute(String[] cmds, boolean getStdErr) {
        DataOutputStream dos;
        BufferedReader dis;
        BufferedReader des = null;
        // 获取sh文件流
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("sh");
        } catch (IOException io) {
            io.printStackTrace();
            return io.getMessage();
        }
        dos = new DataOutputStream(process.getOutputStream());
        dis = new BufferedReader(new InputStreamReader(process.getInputStream()));
        if (getStdErr) {
            des = new BufferedReader(new InputStreamReader(process.getErrorStream()));
        }
        String result = "";
        try {
            // The shell sends its stderr into stdout, or drops it, so reading stdout to its end
            // before waitFor leaves no pipe to fill up and block the shell.
            dos.writeBytes(getStdErr ? "exec 2>&1\n" : "exec 2>/dev/null\n");
            for (String cmd : cmds) {
                dos.writeBytes(cmd + "\n");
                dos.flush();
            }
            dos.writeBytes("exit\n");
            dos.flush();
            String line;
            while ((line = dis.readLine()) != null) {
                result += line + "\n";
            }
            process.waitFor();
            if (getStdErr) {
                while (des.ready()) {
                    result += des.readLine() + "\n";
                }
            }
            dis.close();
            dos.close();
            if (getStdErr) {
                des.close();
            }
        } catch (Exception e) {
            result = e.getMessage();
        } finally {
            process.destroy();
        }
        return result;
    }

	/**
	 * 推荐直接使用这个进行RootCMD
	 */
	public String execute(String cmds) {
		return execute(new String[] { cmds });
	}

	/**
	 * 推荐直接使用这个进行RootCMD
	 */
	public String execute(String[] cmds) {
		return execute(cmds, true);
	}

	/**
     * 推荐直接使用这个进行RootCMD
     */
	public String execute(String[] cmds, boolean getStdErr) {
		Process process = null;
		DataOutputStream dos;
		BufferedReader dis;
		BufferedReader des = null;
		try {
			process = Runtime.getRuntime().exec("su -c sh");
		} catch (IOException e) {
			return "ERROR: " + e.getMessage();
		}
		dos = new DataOutputStream(process.getOutputStream());
		dis = new BufferedReader(new InputStreamReader(process.getInputStream()));
		if (getStdErr) {
			des = new BufferedReader(new InputStreamReader(process.getErrorStream()));
		}
		String result = "";
		try {
			// As in norootexecute: stderr joins stdout or is dropped, and stdout is read to its
			// end before waitFor.
			dos.writeBytes(getStdErr ? "exec 2>&1\n" : "exec 2>/dev/null\n");
			for (String cmd : cmds) {
				dos.writeBytes(cmd + "\n");
				dos.flush();
			}
			dos.writeBytes("exit\n");
			dos.flush();
			String line;
			while ((line = dis.readLine()) != null) {
				result += line + "\n";
			}
			process.waitFor();
			if (getStdErr) {
				while (des.ready()) {
					result += des.readLine() + "\n";
				}
			}
			dis.close();
			dos.close();
			if (getStdErr) {
				des.close();
			}
		} catch (Exception e) {
			result = "ERROR: " + e.getMessage();
		} finally {
			process.destroy();
		}
		return result;
	}

	/**
	 * invokeShellCmd
	 * 
	 * @param process
	 *            Process进程
	 * @param cmds
	 *            String[]待执行的shell命令数组
	 * @param isLoop
	 *            boolean是否使用循环输入
	 * @return String
	 */
	public String invokeShellCmd(Process process, String[] cmds, boolean getStdErr, boolean isLoop) {
        Log.i("speed","1");
		String result = "";
		DataOutputStream dos;
        Log.i("speed","2");
		dos = new DataOutputStream(process.getOutputStream());
        Log.i("speed","3");
		BufferedReader bdis = new BufferedReader(new InputStreamReader(process.getInputStream()));
        Log.i("speed","4");
		try {
            Log.i("speed","5");
			for (String cmd : cmds) {
                Log.i("speed","6");
				dos.writeBytes(cmd + "\n");
                Log.i("speed","7");
				dos.flush();
                Log.i("speed","8");
			}
            Log.i("speed","9");
			if (isLoop) {
                Log.i("speed","10");
				// 阻塞情况下,用计数器进行计时。循环3次,以免永久性阻塞
				int count = 0;
                Log.i("speed","11");
				while (!bdis.ready()) {
                    Log.i("speed","12");
					count++;
					if (count > 2) {
						// 跳出循环
						break;
					}
                    Log.i("speed","13");
					Thread.sleep(1000);
				}
                Log.i("speed","14");
				while (bdis.ready()) {
					String readString = bdis.readLine();
					if (readString == null) {
						break;
					} else {
                        Log.i("speed","15");
						result = result + readString + "\n";
                        Log.i("speed", result);
					}
				}
			}
		} catch (IOException ioe) {
            Log.i("speed","16");
			result = "ERROR: " + ioe.getMessage();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (Exception e) {
            Log.i("speed","17");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 在某个特定进程流中调用shell cmd
	 */
	public void invokeShellCmd(Process process, String[] cmds) {
		DataOutputStream dos = new DataOutputStream(process.getOutputStream());
		try {
			for (String cmd : cmds) {
				System.out.println("==========?>>>>>>>>>>>" + cmd);
				dos.writeBytes(cmd + "\n");
				dos.flush();
			}
			System.out.println("==========?>>>>>>>>>>>写玩了！");
		} catch (IOException ioe) {
			System.out.println("==========?>>>>>>>>>>>" + ioe.toString());
			ioe.printStackTrace();
		}
	}
}
