package cn.garnelia.tools.service;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class RootShell {
    /**
     * 以普通sh执行单条命令
     */
    public String norootexecute(String cmds) {
        String[] str = new String[1];
        str[0] = cmds;
        return norootexecute(str);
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
        DataInputStream dis;
        DataInputStream des = null;
        // 获取sh文件流
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("sh");
        } catch (IOException io) {
            io.printStackTrace();
        }
        dos = new DataOutputStream(process.getOutputStream());
        dis = new DataInputStream(process.getInputStream());
        if (getStdErr) {
            des = new DataInputStream(process.getErrorStream());
        }
        String result = "";
        try {
            for (String cmd : cmds) {
                dos.writeBytes(cmd + "\n");
                dos.flush();
            }
            dos.writeBytes("exit\n");
            dos.flush();
            process.waitFor();
            while (dis.available() > 0) {
                result += dis.readLine() + "\n";
            }
            if (getStdErr) {
                while (des.available() > 0) {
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
        }
        return result;
    }

	/**
	 * 推荐直接使用这个进行RootCMD
	 */
	public String execute(String cmds) {
		String[] str = new String[1];
		str[0] = cmds;
		return execute(str);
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
		DataInputStream dis;
		DataInputStream des = null;
		try {
			process = Runtime.getRuntime().exec("su -c sh");
		} catch (IOException e) {
		}
		dos = new DataOutputStream(process.getOutputStream());
		dis = new DataInputStream(process.getInputStream());
		if (getStdErr) {
			des = new DataInputStream(process.getErrorStream());
		}
		String result = "";
		try {
			for (String cmd : cmds) {
				dos.writeBytes(cmd + "\n");
				dos.flush();
			}
			dos.writeBytes("exit\n");
			dos.flush();
			process.waitFor();
			while (dis.available() > 0) {
				result += dis.readLine() + "\n";
			}
			if (getStdErr) {
				while (des.available() > 0) {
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
						result = result + readString;
                        Log.i("speed", result);
					}
				}
			}
		} catch (IOException ioe) {
            Log.i("speed","16");
			result = "ERROR: " + ioe.getMessage();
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
				System.out.println("==========?>>>>>>>>>>>" + cmds[0]);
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
