/*
 * Stores fixed-size TDataStruct records in a set of binary files whose names are built from a base
 * path, a style name and a file number. A 15-byte header at the start of file 0 holds the style,
 * the slot count, the deleted count, a reuse flag, the file count and a tag. Record k sits in file
 * k/1000 at offset (k%1000)*1768, plus 15 in file 0. Create must run first because it sets the
 * paths every other method uses. Deletion only marks a record, and once enough marks build up
 * AddData refills marked slots instead of appending.
 */
package com.albeVo.shenshu;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MDataBase {
	
	/**
	 * Cached copy of the header; each public method rereads it from disk before use, and
	 * GetRecordCount returns whatever this copy holds if opening fails.
	 */
	private TFileHeadData m_head;
	/**
	 * Scratch record for scans and for the read-modify-write in DelData; each read overwrites it.
	 */
	private TDataStruct m_data;
	/**
	 * Reopened for every operation; the private helpers read and write at its current file
	 * pointer.
	 */
	private RandomAccessFile m_hFile;
	/**
	 * Bytes per record: 4 index + 1 flag + 18 + 21 + 10 date + 3 booleans + 6 + 8 floats + 1503 +
	 * 63 + 63 + 8 + 30 + 30 = 1768; must match WriteData and ReadData.
	 */
	private static final int D_LEN = 1768;
	/**
	 * Header bytes: 1+4+4+1+1+4 = 15, in WriteHead order.
	 */
	private static final int H_LEN = 15;
	/**
	 * When the deleted count reaches this, addFlag is set and adds start reusing marked slots.
	 */
	private static final int MAX_DEL_FLAG = 30;
	private static final int MAX_RECORD = 1000;
	/**
	 * m_path is the base path plus the style name; m_iPath is file 0, which holds the header.
	 */
	private String m_path,m_iPath;
	/**
	 * Shared encode/decode buffer of 1510 bytes, big enough for the widest field at 1503 bytes.
	 */
	private byte[] m_buf;
	
	/**
	 * Indexed by the style byte to build the file name prefix.
	 */
	public final static String[] Fstyle = {"liushi","ziwei","xming","liuyao","qimen","jkj","liuren"};  

	public MDataBase(){
		m_data = new TDataStruct();
		m_head = new TFileHeadData();
		m_buf = new byte[D_LEN-258];
	}
	
	void Create(String filepath,byte style)
	{
		// For example, filepath "/db/" with style 1 gives prefix "/db/ziwei" and header file
		// "/db/ziwei0.dat"; style must be 0 to 6.
		m_path = filepath + Fstyle[style];
        m_iPath = m_path + "0.dat";
        File mfile = new File(m_iPath);
        // Paths are set before this check, so calling Create on an existing database binds this
        // object to it without touching the file.
        if(mfile.exists()) return ;
        try {
			m_hFile = new RandomAccessFile(m_iPath,"rw");
			
			m_head.style = style;
			m_head.rcount = 0;
			m_head.delnum = 0;
			m_head.addFlag = 0;
			// fcount starts at 1 because file 0 exists even with no records.
			m_head.fcount = 1;
			m_head.tag = 0;
			m_hFile.seek(0);
			WriteHead();
			m_hFile.close();
		} catch (Exception e){
			
		}
	}
	//增加一笔记录方法
	public int AddData(TDataStruct data)
	{
     	int k = 0;
     	int pos;
     	try
 		{
      		m_hFile = new RandomAccessFile(m_iPath,"rw");     // 读文件头, 以便知道文件数
            m_hFile.seek(0);
      		ReadHead();
             if(m_head.addFlag == 0)   	// 删除记录不够多，追加到末尾
            {
	             m_head.rcount++;
	             // For example, rcount 1001 gives fcount 2, so the new record goes to file 1.
	             m_head.fcount = (byte)((m_head.rcount-1)/MAX_RECORD + 1);
	             m_hFile.seek(0);			// 修改文件头
	             WriteHead();			// 写记录总数和要读的文件数
	             m_hFile.close();
	                    
	             String iPath = String.format("%d.dat", m_head.fcount - 1);
	             iPath = m_path + iPath;
	             m_hFile = new RandomAccessFile(iPath,"rw");
                 // Slot within the last file; with rcount 1001 and fcount 2 this is
                 // (1001-1000-1)*1768 = 0.
                 pos=(m_head.rcount - (m_head.fcount-1) * MAX_RECORD - 1) * D_LEN;
                 if(m_head.fcount == 1) pos += H_LEN;
                 m_hFile.seek(pos);
                 // The new index is the old slot count, so indexes stay dense and match slot
                 // positions.
                 data.ind = m_head.rcount - 1;
                 data.del = 0;
                 WriteData(data);
                 m_hFile.close();
                 return data.ind ;
           }
           // 有"删除"记录了，优先填
           m_head.delnum--;
           if(m_head.delnum == 0)
              m_head.addFlag = 0;

           m_hFile.seek(0);			// 修改文件头
           WriteHead();
           m_hFile.close();
           for(int i=0; i < m_head.fcount; i++)
           {
               String iPath = String.format("%d.dat", i );
               iPath = m_path + iPath;
               m_hFile = new RandomAccessFile(iPath,"rw");
               if(i==0) 
            	   m_hFile.seek(H_LEN);		// 跳过文件头
               else 
            	   m_hFile.seek(0);
               // k is the global slot index across files and stops at rcount, so a partly filled
               // last file is not read past its end.
               for(int j = 0; j < MAX_RECORD && k < m_head.rcount; j++,k++)
               {
                    ReadData(m_data);
                    if(m_data.del==1){ 
                         // ReadData moved forward one record, so step back D_LEN to overwrite the
                         // same slot.
                         m_hFile.seek(m_hFile.getFilePointer() - D_LEN);
                         data.ind = k;
                         data.del = 0;
                         WriteData(data);
                         m_hFile.close();
                         return data.ind;
                    }  	// 找到一个空位置
                } 
                m_hFile.close();
            }
         }
         catch(Exception e){
      
         }
         // -1 when opening fails or no marked slot is found.
         return -1;	// 没有存入
	}
	//删除一笔记录
	public void DelData(int k)
	{
		int n1,n2,pos;
		// Rejects out-of-range indexes and slots already marked, so one slot is not counted twice
		// in delnum.
		if(!ReadData(k, new TDataStruct())) return;	// 已删除或不存在
		try
        {
            m_hFile = new RandomAccessFile(m_iPath,"rw");
            m_hFile.seek(0);
            ReadHead();

             m_head.delnum++;				// 删除数加1
             // addFlag is cleared only in AddData, when delnum drops back to 0.
             if(m_head.delnum>=MAX_DEL_FLAG) m_head.addFlag = 1;
             m_hFile.seek(0);
             WriteHead();
             m_hFile.close();
             n1 = k / MAX_RECORD;			// 记录所在的文件号
             n2 = (k % MAX_RECORD) * D_LEN; 
             pos=n2;
             if(n1==0) pos += H_LEN;
         
	            String iPath = String.format("%d.dat", n1);
	            iPath = m_path + iPath;
	            m_hFile = new RandomAccessFile(iPath,"rw");
	            m_hFile.seek(pos);	// 文件移到该记录
	            ReadData(m_data);
	            // Only the flag changes; the rest of the record stays on disk and the slot keeps
	            // its index.
	            m_data.del = 1;				// 设置"删除"标志
	            m_hFile.seek(m_hFile.getFilePointer() - D_LEN);
	            WriteData(m_data);
	            m_hFile.close();
         
         }
           catch(Exception e){

          }
	}
	
	/**
	 * Fills data from slot k and returns true only if k is in range and the slot is not marked
	 * deleted; a deleted slot still fills data but returns false.
	 */
	public boolean ReadData(int k, TDataStruct data)
	{
	     int n1,n2,pos;
	     try
	        {
	            m_hFile = new RandomAccessFile(m_iPath,"rw");
	            m_hFile.seek(0);
	            ReadHead();
	            m_hFile.close();
	            if(k < 0 || k >= m_head.rcount) return false;							// 查询参数不对
	            n1 = k / MAX_RECORD;			// 记录所在的文件号
	            n2 = (k % MAX_RECORD) * D_LEN; 
	  
	            pos=n2;
	            if(n1==0) pos+=H_LEN;
	            String iPath = String.format("%d.dat", n1);
	            iPath = m_path + iPath;
	            m_hFile = new RandomAccessFile(iPath,"rw");
	            m_hFile.seek(pos);
	            ReadData(data);
	            m_hFile.close();
	         } catch(Exception e){

	 	    }
	         if(data.del != 0) return false;	// 该删除的不显示
	            return true;
	}
	
	/**
	 * Overwrites slot k with data as given, including its ind and del fields, with no range check
	 * and no header change.
	 */
	public void EditData(int k, TDataStruct data)
	{
	     int n1,n2,pos;
	     n1 = k / MAX_RECORD;			// 记录所在的文件号
	     n2 = (k % MAX_RECORD) * D_LEN;
	     pos=n2;
	    if(n1==0) pos += H_LEN;
	       
	       String iPath = String.format("%d.dat", n1);
	       iPath = m_path + iPath;
	      
	       
		   try {
			m_hFile = new RandomAccessFile(iPath,"rw");
			  m_hFile.seek(pos);
		      WriteData(data);
		      m_hFile.close();
		} catch (Exception e) {
		}
	     
	}
	
	/**
	 * Counts every slot ever appended, deleted ones included, so it bounds the index range rather
	 * than counting live records.
	 */
	public int GetRecordCount()
	{
		try
		{
            m_hFile = new RandomAccessFile(m_iPath,"rw");
            m_hFile.seek(0);
            ReadHead();
            m_hFile.close();
	    } catch(Exception e) {

		}
		return m_head.rcount;
	}
	
	/**
	 * Deletes files 0 through fcount-1 as recorded in the header; the stored paths stay set.
	 */
	public void DelAllFile()
     {
		 String iPath;
		 try {
			 m_hFile = new RandomAccessFile(m_iPath,"rw");
	         m_hFile.seek(0);
	         ReadHead();
	         m_hFile.close();
	         for(int i=0; i < m_head.fcount; i++)
	         {
	                iPath = String.format("%d.dat", i);
	                iPath = m_path + iPath ;
	                File file = new File(iPath);
	                file.delete();
	         }
         } catch(Exception e){

		 }
     }
	
	/**
	 * Scans slots in index order, skipping deleted ones, and stores matching indexes in keylist;
	 * returns the match count. Stops after 500 matches, so keylist needs room for 500 entries.
	 */
	public int SearchData(TSearchData key, int[] keylist)
	{
		int j = 0;
		int bok = 0;
		int n=0;
		String iPath;
		try
	    {
	        m_hFile = new RandomAccessFile(m_iPath,"rw");
	        m_hFile.seek(0);
	        ReadHead();
	        m_hFile.close();
	    }
		catch(Exception e){

	    }
		// Style values 0 to 2 turn off the event filter, and this writes into the caller's key.
		if(m_head.style<3) key.Ievent=0;
		for(int i=0;i<m_head.fcount;i++)
		{
			iPath = String.format("%d.dat", i );
	        iPath = m_path + iPath;
	        try {
				m_hFile = new RandomAccessFile(iPath,"rw");
			    if(i==0) 
			    	m_hFile.seek(H_LEN);		// 跳过文件头
			    else 
			    	m_hFile.seek(0);
			} catch (Exception e){}
		    // n is the global index and keeps counting across files; once j reaches 500, the loop
		    // for each later file exits at once.
		    for(int k = 0; k < MAX_RECORD && n < m_head.rcount && j < 500; k++,n++)
		    {
		          ReadData(m_data);
		          if(m_data.del==1) continue;
		          // Each active filter can only clear bok, so a record matches only when it passes
		          // all of them.
		          bok=1;
		          //2: exact match; 1: contains
		          if(key.Iname>0)
		          {
		              if(key.Iname==1)
		              {
		                  // Char arrays are turned into strings and trimmed, which drops NUL
		                  // padding and spaces; mode 1 keeps records whose field contains the key
		                  // text.
		                  String t1 = String.valueOf(m_data.name).trim();
		                  String t2 = String.valueOf(key.name).trim();
		                  if(t1.indexOf(t2)<0)
		                     bok=0;
		              }
		              if(key.Iname==2)
		              {
		            	  String t1 = String.valueOf(m_data.name).trim();
		                  String t2 = String.valueOf(key.name).trim();
		                  // Mode 2 needs the trimmed texts to be equal.
		                  if(t1.compareTo(t2)!=0) bok=0;
		              }
		          }
		          if(key.Icname>0)
		          {
		              if(key.Icname==1)
		              {
		            	  String t1 = String.valueOf(m_data.className).trim();
		                  String t2 = String.valueOf(key.cname).trim();
		                  if(t1.indexOf(t2)<0)
		                     bok=0;
		              }
		              if(key.Icname==2)
		              {
		            	  String t1 = String.valueOf(m_data.className).trim();
		                  String t2 = String.valueOf(key.cname).trim();
		                  if(t1.compareTo(t2)!=0) bok=0;
		              }
		          }
		          if(key.Ievent>0)
		          {
		              if(key.Ievent==1)
		              {
		            	  String t1 = String.valueOf(m_data.event).trim();
		                  String t2 = String.valueOf(key.event).trim();
		                  if(t1.indexOf(t2)<0)
		                     bok=0;
		              }
		              if(key.Ievent==2)
		              {
		            	  String t1 = String.valueOf(m_data.event).trim();
		                  String t2 = String.valueOf(key.event).trim();
		                  if(t1.compareTo(t2)!=0) bok=0;
		              }
		          }
		          if(key.Bsex)
		              if(m_data.sex!=key.sex) bok=0;

		          if(key.Bdate)
		          {
		              // Only the first date element is compared, with y1 and y2 as inclusive
		              // bounds.
		              if(m_data.date[0]<key.y1) bok=0;
		              if(m_data.date[0]>key.y2) bok=0;
		          }
		          // A value of -1 turns off the sheng filter.
		          if(key.sheng!=-1)
		              if(m_data.sheng!=key.sheng) bok=0;

		          if(bok==1)
		          {
		              keylist[j] =n;
		              j++;
		          }
		    }
		    try
		    {
		          // Closed once per file because each pass of the loop opens a new handle.
		          m_hFile.close();
		    } catch(Exception e){
		    }
		}
		return j;
	}
	
	/**
	 * Writes the header at the current pointer, so callers seek to 0 first; the field order must
	 * match ReadHead.
	 */
	private void WriteHead()
	{
		try {
			m_hFile.writeByte(m_head.style);
			m_hFile.writeInt(m_head.rcount);
			m_hFile.writeInt(m_head.delnum);
			m_hFile.writeByte(m_head.addFlag);
			m_hFile.writeByte(m_head.fcount);
			m_hFile.writeInt(m_head.tag); 
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void ReadHead()
	{
		try {
			m_head.style = m_hFile.readByte();
			m_head.rcount = m_hFile.readInt();
			m_head.delnum = m_hFile.readInt();
			m_head.addFlag = m_hFile.readByte();
			m_head.fcount = m_hFile.readByte();
			m_head.tag = m_hFile.readInt(); 
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes one record of exactly D_LEN bytes at the current pointer. Each text field takes the
	 * first N chars of its array, trims them, encodes them with the platform default charset and
	 * pads with zeros to 3*N bytes.
	 */
	private void WriteData(TDataStruct data)
	{
		int i;
		try {
			m_hFile.writeInt(data.ind);
			m_hFile.writeByte(data.del);
			i = 3*6;
			for(int k=0; k<i ;k++ )
				m_buf[k] = 0;
			
			// String.valueOf with a count needs the array to hold at least 6 chars.
			byte[] retb = String.valueOf(data.name,0,6).trim().getBytes();
			System.arraycopy(retb, 0, m_buf, 0, retb.length);
			
			m_hFile.write(m_buf,0,i);
			
			i = 3*7;
			for(int k=0; k<i ;k++ )
				m_buf[k] = 0;
			retb = String.valueOf(data.className,0,7).trim().getBytes();
			System.arraycopy(retb, 0, m_buf, 0, retb.length);
			
			m_hFile.write(m_buf,0,i);
			
			m_hFile.writeShort(data.date[0]);
			m_hFile.writeShort(data.date[1]);
			m_hFile.writeShort(data.date[2]);
			m_hFile.writeShort(data.date[3]);
			m_hFile.writeShort(data.date[4]);

			m_hFile.writeBoolean(data.nlorgl);
			m_hFile.writeBoolean(data.nlrun);
			m_hFile.writeBoolean(data.sex);

			m_hFile.writeShort(data.sheng);
			m_hFile.writeShort(data.shi);
			m_hFile.writeShort(data.shiqu);

			m_hFile.writeFloat(data.jingdu);
			m_hFile.writeFloat(data.weidu);
			i = 3*501;
			for(int k=0; k<i ;k++ )
				m_buf[k] = 0;

			retb = String.valueOf(data.tagText,0,501).trim().getBytes();
			System.arraycopy(retb, 0, m_buf, 0, retb.length);

			m_hFile.write(m_buf,0,i);

			i = 3*21;
			for(int k=0; k<i ;k++ )
				m_buf[k] = 0;

			retb = String.valueOf(data.event,0,21).trim().getBytes();
			System.arraycopy(retb, 0, m_buf, 0, retb.length);
			
			m_hFile.write(m_buf,0,i);
			
			// i is not reset here, so diname reuses the 63-byte width of event.
			for(int k=0; k<i ;k++ )
				m_buf[k] = 0;
			
			retb = String.valueOf(data.diname,0,21).trim().getBytes();
			System.arraycopy(retb, 0, m_buf, 0, retb.length);

			m_hFile.write(m_buf,0,i);
			
			m_hFile.writeInt(data.tagL1);
			m_hFile.writeInt(data.tagL2);
			
			i = 3*10;
			for(int k=0; k<i ;k++ )
				m_buf[k] = 0;
			
			retb = String.valueOf(data.tagCh1,0,10).trim().getBytes();
			System.arraycopy(retb, 0, m_buf, 0, retb.length);

			m_hFile.write(m_buf,0,i);

			// tagCh2 reuses the 30-byte width of tagCh1.
			for(int k=0; k<i ;k++ )
				m_buf[k] = 0;
			retb = String.valueOf(data.tagCh2, 0,10).trim().getBytes();
			System.arraycopy(retb, 0, m_buf, 0, retb.length);

			m_hFile.write(m_buf,0,i);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	//读一笔记录
	private void ReadData(TDataStruct data)
	{
		
		// Reads one record at the current pointer and moves it forward by D_LEN; field order and
		// widths must match WriteData.
		try{
			data.ind = m_hFile.readInt();
			data.del = m_hFile.readByte();
			
			// Each char array is zeroed first so a shorter stored string leaves no old chars
			// behind.
			for(int k=0;k<6;k++)
				data.name[k] = 0;
			m_hFile.read(m_buf,0,18);
			// The bytes are decoded with the default charset, and trim removes the zero padding
			// because NUL sorts below space.
			String retstr = new String(m_buf,0,18).trim();
			retstr.getChars(0, retstr.length(), data.name, 0);
			
			for(int k=0;k<7;k++)
				data.className[k] = 0;
			m_hFile.read(m_buf,0,21);
			String str = new String(m_buf,0,21).trim();
			str.getChars(0, str.length(), data.className, 0);
			
			data.date[0] = m_hFile.readShort();
			data.date[1] = m_hFile.readShort();
			data.date[2] = m_hFile.readShort();
			data.date[3] = m_hFile.readShort();
			data.date[4] = m_hFile.readShort();
			
			data.nlorgl = m_hFile.readBoolean();
			data.nlrun  = m_hFile.readBoolean();
			data.sex	= m_hFile.readBoolean();

			data.sheng = m_hFile.readShort();
			data.shi = m_hFile.readShort();
			data.shiqu = m_hFile.readShort();
			
			data.jingdu = m_hFile.readFloat();
			data.weidu  = m_hFile.readFloat();
			
			for(int k=0;k<501;k++)
				data.tagText[k] = 0;
			m_hFile.read(m_buf,0,1503);  //3 × 501 字节
			str = new String(m_buf,0,1503).trim();
			str.getChars(0, str.length(), data.tagText, 0);

			for(int k=0;k<21;k++)
				data.event[k] = 0;
			m_hFile.read(m_buf,0,63);  //3 × 21 字节
			str = new String(m_buf,0,63).trim();
			str.getChars(0, str.length(), data.event, 0);
			
			for(int k=0;k<21;k++)
				data.diname[k] = 0;
			m_hFile.read(m_buf,0,63);  //3 × 21 字节
			str = new String(m_buf,0,63).trim();
			str.getChars(0, str.length(), data.diname, 0);
			
			data.tagL1=m_hFile.readInt();
			data.tagL2=m_hFile.readInt();

			for(int k=0;k<10;k++)
				data.tagCh1[k] = 0;
			m_hFile.read(m_buf,0,30); //3 × 10 字节
			str = new String(m_buf,0,30).trim();
			str.getChars(0, str.length(), data.tagCh1, 0);
			
			for(int k=0;k<10;k++)
				data.tagCh2[k] = 0;
			m_hFile.read(m_buf,0,30); //3 × 10 字节
			str = new String(m_buf,0,30).trim();
			str.getChars(0, str.length(), data.tagCh2, 0);

		}catch (IOException e){
			e.printStackTrace();
		}
		
	}
}
